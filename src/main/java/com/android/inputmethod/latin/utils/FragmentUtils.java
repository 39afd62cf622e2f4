package com.android.inputmethod.latin.utils;

import com.android.inputmethod.latin.settings.DebugSettings;
import com.android.inputmethod.latin.settings.SettingsFragment;

/**
 * The fragments a PreferenceActivity of this app may load.
 */
public class FragmentUtils {

    public static boolean isValidFragment(String fragmentName) {
        return DebugSettings.class.getName().equals(fragmentName)
                || SettingsFragment.class.getName().equals(fragmentName);
    }
}
