/*
 * Gives the theme pager the online, free and paid theme lists from SettingsFragment and its theme
 * preference key, all before the base class's onCreate runs.
 */
package com.android.inputmethod.latin.settings;

import android.os.Bundle;

import com.android.keyboard.setting.ThemePagesViewer;

public class WrapThemeTab extends ThemePagesViewer {

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
	  mOnlineThemes = SettingsFragment.mOnlineThemes;
	  mFreeThemes = SettingsFragment.mFreeThemes;
	  mPaidThemes = SettingsFragment.mPaidThemes;
	  setThemeKeyFile("pref_keyboard_layout_20110916", "");
      
    super.onCreate(savedInstanceState);
  }
}
