/*
 * Gives small string and locale helpers to the ad module without it depending on the keyboard
 * app's classes.
 */
package com.lantavel.common.utilsmodule;

import android.content.Context;

import com.android.keyboard.baseitem.BaseActivity;

/**
 * Small helpers about the app package and the device.
 */
public class AppUtils {
    /** The last dot segment of a package name: "com.example.kbd" gives "kbd". */
    public static String getLastPkgName(String pkgName) {
        // With no dot, lastIndexOf gives -1 and the whole name is returned.
        return pkgName.substring(pkgName.lastIndexOf(".") + 1);
    }

    public static String getCountry(Context context) {
        // Passes straight through to BaseActivity.
        return BaseActivity.getCountry(context);
    }
}
