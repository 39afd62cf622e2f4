package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.android.keyboard.baseitem.BaseActivity;

/**
 * Third-party keyboard themes: installed packages whose name is the selected theme value.
 */
public class KeyboardTheme {

    private static String getThemeValue(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KeyboardSwitcher.PREF_KEYBOARD_LAYOUT, "");
    }

    public static boolean isThirdTheme(Context context) {
        return getThemeValue(context).contains(".");
    }

    /**
     * A resource of the theme package pkg, or of the current theme package when pkg is empty.
     * Null when the current theme is not third-party or the resource is missing.
     */
    public static Drawable getRes(Context context, String pkg, String type, String name) {
        if (!isThirdTheme(context)) {
            return null;
        }
        if (pkg.length() == 0) {
            pkg = getThemeValue(context);
        }
        return BaseActivity.getRes(context, pkg, type, name);
    }
}
