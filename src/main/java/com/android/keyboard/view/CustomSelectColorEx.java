/*
 * Opens the shared colour picker for one preference key, so settings code needs no picker details.
 */
package com.android.keyboard.view;

import android.app.Dialog;
import android.content.Context;

import com.common.keyboard.colorpicker.ColorPickerDialog;

/**
 * Colour dialog of the advanced colour settings; the chosen "#AARRGGBB" goes to prefKey.
 */
public class CustomSelectColorEx {
	private Context mContext;
	private String mPrefKey;

	public CustomSelectColorEx(Context context, String prefKey) {
		mContext = context;
		mPrefKey = prefKey;
	}

	public Dialog showDialog() {
		// Returns the dialog that is already showing, so the caller can dismiss it or watch it.
		return new ColorPickerDialog(mContext, mPrefKey).show();
	}
}
