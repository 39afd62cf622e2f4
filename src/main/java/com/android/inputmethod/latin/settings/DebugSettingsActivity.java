/*
 * Opens the DebugSettings preference fragment on its own, with no header list, under the debug
 * settings title.
 */
package com.android.inputmethod.latin.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.android.inputmethod.latin.utils.FragmentUtils;
import com.crazystudio.emoji.kitkat.more.R;

/**
 * Settings activity for debug settings.
 */
public final class DebugSettingsActivity extends PreferenceActivity {
    private static final String DEFAULT_FRAGMENT = DebugSettings.class.getName();

    @Override
    public Intent getIntent() {
        // Every call rewrites the launch intent's extras, so DebugSettings is shown directly
        // whatever the caller asked for, and EXTRA_NO_HEADERS hides the header list.
        final Intent intent = super.getIntent();
        intent.putExtra(EXTRA_SHOW_FRAGMENT, DEFAULT_FRAGMENT);
        intent.putExtra(EXTRA_NO_HEADERS, true);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.english_ime_debug_settings);
    }

    @Override
    public boolean isValidFragment(final String fragmentName) {
        // The fragment-name check is handed to FragmentUtils, so only names it accepts can be
        // shown.
        return FragmentUtils.isValidFragment(fragmentName);
    }
}
