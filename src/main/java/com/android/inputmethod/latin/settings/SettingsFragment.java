package com.android.inputmethod.latin.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.android.keyboard.setting.FontsettingPagesViewer;
import com.android.keyboard.setting.ThemeColorPagesViewer;
import com.android.keyboard.setting.WallpaperPagesViewer;
import com.android.keyboard.settinglist.Theme2PagesViewer;
import com.crazystudio.emoji.kitkat.more.R;

/**
 * The settings screen whose entries open the theme, colour, font and wallpaper screens. Also holds
 * the built-in theme tables and the launchers the keyboard's quick menu uses.
 */
public class SettingsFragment extends PreferenceFragment {
    // Rows: {display name, preview drawable name, theme id or theme package}.
    public static String[][] mFreeThemes = {
            { "Sapphire", "key_vertical_24", "2" },
            { "Leaf Drop", "key_vertical_08", "3" },
            { "Blue Flat", "key_vertical_20", "4" },
            { "Night Stars", "key_vertical_10", "7" } };
    public static String[][] mPaidThemes = {
            { "Luxury Gold", "key_vertical_22", "5" },
            { "Sky Cloud", "key_vertical_25", "6" } };
    public static String[][] mOnlineThemes = {
            { "Cute Chicken", "key_vertical_12", "com.lantavel.themestudio.cutechicken" },
            { "Ink Painting", "key_vertical_23", "com.lantavel.themestudio.inkpainting" } };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme2PagesViewer reads its tables statically and has none of its own; hand it ours
        // before its entry can be clicked.
        Theme2PagesViewer.mFreeThemes = mFreeThemes;
        Theme2PagesViewer.mPaidThemes = mPaidThemes;
        Theme2PagesViewer.mOnlineThemes = mOnlineThemes;
        addPreferencesFromResource(R.xml.prefs);
    }

    public static int getThemeColor(Context context, String key) {
        return ThemeColorPagesViewer.getThemeColor(context, key);
    }

    // Called from the IME, whose context is not an Activity, hence NEW_TASK.
    private static void start(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void swithThemeManagerPagesNew(Context context) {
        start(context, WrapThemeTab.class);
    }

    public static void switchColorThemeSettingNew(Context context) {
        start(context, ThemeColorPagesViewer.class);
    }

    public static void switchFontsettingNew(Context context) {
        start(context, FontsettingPagesViewer.class);
    }

    public static void switchWallpaperSettingNew(Context context) {
        start(context, WallpaperPagesViewer.class);
    }
}
