/*
 * Sets up the theme tab screen before it is built. It copies the free and paid theme lists from
 * SettingsFragment into the grid activities, gives grid and list the same theme preference key,
 * and picks grid preview. These static assignments come before super.onCreate, so they are in
 * place when the base class initialises.
 */
package com.android.inputmethod.latin.settings;

import android.os.Bundle;

import com.android.keyboard.no_used.InnerPaidThemeGridActivity;
import com.android.keyboard.no_used.InnerThemeGridActivity;
import com.android.keyboard.no_used.InnerThemeListActivity;
import com.android.keyboard.no_used.ThemeTabActivity;

public class ThemeActivity extends ThemeTabActivity {


  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
	  InnerThemeGridActivity.mFreeThemes = SettingsFragment.mFreeThemes;
	  InnerPaidThemeGridActivity.mPaidThemes = SettingsFragment.mPaidThemes;
	  InnerThemeGridActivity.setThemeKeyFile("pref_keyboard_layout_20110916", "");
	  InnerThemeListActivity.setThemeKeyFile("pref_keyboard_layout_20110916", "");
      ThemeTabActivity.PREVIEW_TYPE = ThemeTabActivity.GRID;
      
    super.onCreate(savedInstanceState);
  }
}
