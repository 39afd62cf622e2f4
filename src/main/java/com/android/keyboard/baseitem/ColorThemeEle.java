package com.android.keyboard.baseitem;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * One colour theme: a name and seven "#AARRGGBB" colours; saveColors applies them to the keyboard
 * through the pref_theme_* preferences.
 */
public class ColorThemeEle {
	private String mName;
	private String mKeyboardBgColor;
	private String mKeyBgColor;
	private String mKeyTextColor;
	private String mSuggestBgColor;
	private String mSuggestTextColor;
	private String mPreviewBgColor;
	private String mPreviewTextColor;

	public ColorThemeEle(String name, String keyboardBg, String keyBg, String keyText,
			String suggestBg, String suggestText, String previewBg, String previewText) {
		mName = name;
		mKeyboardBgColor = keyboardBg;
		mKeyBgColor = keyBg;
		mKeyTextColor = keyText;
		mSuggestBgColor = suggestBg;
		mSuggestTextColor = suggestText;
		mPreviewBgColor = previewBg;
		mPreviewTextColor = previewText;
	}

	public String getName() {
		return mName;
	}

	public String getKeyboardBgColor() {
		return mKeyboardBgColor;
	}

	public void setKeyboardBgColor(String color) {
		mKeyboardBgColor = color;
	}

	public String getKeyBgColor() {
		return mKeyBgColor;
	}

	public String getKeyTextColor() {
		return mKeyTextColor;
	}

	public String getSuggestBgColor() {
		return mSuggestBgColor;
	}

	public String getSuggestTextColor() {
		return mSuggestTextColor;
	}

	public String getPreviewBgColor() {
		return mPreviewBgColor;
	}

	public String getPreviewTextColor() {
		return mPreviewTextColor;
	}

	public void saveColors(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_theme_keyboard_bg", mKeyboardBgColor)
				.putString("pref_theme_key_background_color", mKeyBgColor)
				.putString("pref_theme_key_textcolor", mKeyTextColor)
				.putString("pref_theme_suggest_bkcolor", mSuggestBgColor)
				.putString("pref_theme_suggest_text_color", mSuggestTextColor)
				.putString("pref_theme_preview_bkcolor", mPreviewBgColor)
				.putString("pref_theme_preview_text_color", mPreviewTextColor)
				.commit();
	}
}
