package com.android.keyboard.baseitem;

import android.graphics.drawable.Drawable;

/**
 * One theme entry: display name, package (or built-in theme id) and preview, given either as a
 * drawable resource id or as a Drawable (then getResId() is 0).
 */
public class BaseAppItem {
	private String mName;
	private String mPackageName;
	private int mResId;
	private Drawable mIcon;

	public BaseAppItem(String name, String pkg, int resId) {
		mName = name;
		mPackageName = pkg;
		mResId = resId;
	}

	public BaseAppItem(String name, String pkg, Drawable icon) {
		mName = name;
		mPackageName = pkg;
		mIcon = icon;
	}

	public String getName() {
		return mName;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public int getResId() {
		return mResId;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
	}
}
