package com.android.inputmethod.latin.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.crazystudio.emoji.kitkat.more.R;

/**
 * Debug settings shown by DebugSettingsActivity.
 */
public final class DebugSettings extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_screen_debug);
    }
}
