package com.android.inputmethod.latin.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.android.common.inbuymodule.UpdateVersion;
import com.android.keyboard.setting.FontsettingPagesViewer;
import com.android.keyboard.setting.ThemeColorPagesViewer;
import com.android.keyboard.setting.WallpaperPagesViewer;
import com.android.keyboard.settinglist.Theme2PagesViewer;
import com.crazystudio.emoji.kitkat.more.R;

import java.io.File;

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
        // Theme2PagesViewer reads its tables statically and has none of its own; hand it ours, with
        // the keyboard's theme key and a file for its selection, before its entry can be clicked.
        Theme2PagesViewer.mFreeThemes = mFreeThemes;
        Theme2PagesViewer.mPaidThemes = mPaidThemes;
        Theme2PagesViewer.mOnlineThemes = mOnlineThemes;
        Theme2PagesViewer.setThemeKeyFile("pref_keyboard_layout_20110916",
                new File(getActivity().getFilesDir(), "theme2_select").getPath());
        addPreferencesFromResource(R.xml.prefs);
    }

    // The screens read the purchase status from this extra.
    private static Intent putBuyStatus(Context context, Intent intent) {
        return intent.putExtra("buystatus", String.valueOf(UpdateVersion.getStatus(context)));
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        if (preference.getIntent() != null) {
            putBuyStatus(getActivity(), preference.getIntent());
        }
        return super.onPreferenceTreeClick(screen, preference);
    }

    public static int getThemeColor(Context context, String key) {
        return ThemeColorPagesViewer.getThemeColor(context, key);
    }

    // Called from the IME, whose context is not an Activity, hence NEW_TASK.
    private static void start(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(putBuyStatus(context, intent));
    }

    public static void switchThemeManagerPagesNew(Context context) {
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
