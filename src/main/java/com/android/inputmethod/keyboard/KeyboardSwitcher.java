package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the keyboard theme the theme pickers chose.
 */
public class KeyboardSwitcher {
    public static final String PREF_KEYBOARD_LAYOUT = "pref_keyboard_layout_20110916";

    /**
     * A numeric value is a built-in theme id, a package name (contains '.') is a third-party theme
     * and gives 1; unset or empty gives 0.
     */
    public static int getKeyboardThemeId(Context context, SharedPreferences prefs) {
        String value = prefs.getString(PREF_KEYBOARD_LAYOUT, "");
        if (value.length() == 0) {
            return 0;
        }
        if (value.contains(".")) {
            return 1;
        }
        return Integer.parseInt(value);
    }
}
