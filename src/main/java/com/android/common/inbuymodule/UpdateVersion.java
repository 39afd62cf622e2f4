package com.android.common.inbuymodule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.android.keyboard.no_used.InnerThemeListActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Static helpers: online config, settings, purchase status, store pages and analytics events.
 */
public class UpdateVersion {
    static final String PREF_BUY_STATUS = "pref_key_buy_status";

    public static String getOnlineKeyValue(Context context, String key) {
        return TrackerWrapper.getOnlineKeyValue(context, key);
    }

    public static boolean getBooleanValue(Context context, String key, boolean def) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, def);
    }

    /** True once the upgrade was purchased. */
    public static boolean getStatus(Context context) {
        return getBooleanValue(context, PREF_BUY_STATUS, false);
    }

    /** Opens the store page of pkg, which may carry a "&referrer=..." suffix. */
    public static void install(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void installTheme(Context context, String themeName, String pkg) {
        install(context, pkg);
    }

    public static boolean checkApkExist(Context context, String pkg) {
        try {
            context.getPackageManager().getApplicationInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void rateDirectBrowser(Context context, String url) {
        InnerThemeListActivity.rateDirectBrowser(context, url);
    }

    // Analytics events: the id is the method name without "on", in snake case, or the given event.
    public static void event(Context context, String id, String... kv) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        MobclickAgent.onEvent(context, id, map);
    }

    public static void onEventClickSettingEntry(Context context) {
        event(context, "event_click_setting_entry");
    }

    public static void onEventClickQuickMenu(Context context, String title) {
        event(context, "event_click_quick_menu", "title", title);
    }

    public static void onEventClickQuickMenuGiftYhAds(Context context, String where, String pkg,
            String title) {
        event(context, "event_click_quick_menu_gift_yh_ads", "where", where, "pkg", pkg,
                "title", title);
    }

    public static void onEventClickQuickMenuIconYhAds(Context context, String where, String pkg,
            String title) {
        event(context, "event_click_quick_menu_icon_yh_ads", "where", where, "pkg", pkg,
                "title", title);
    }

    public static void onEventClickSuggestMore(Context context, String from, String target) {
        event(context, "event_click_suggest_more", "from", from, "target", target);
    }

    public static void onEventClickThemeSwitch(Context context, String name, String type) {
        event(context, "event_click_theme_switch", "name", name, "type", type);
    }

    public static void onEventClickGoThemeSwitch(Context context, String name, String pkg) {
        event(context, "event_click_go_theme_switch", "name", name, "pkg", pkg);
    }

    public static void onEventClickFontSwitch(Context context, String font) {
        event(context, "event_click_font_switch", "font", font);
    }

    public static void onEventClickFontSwitch(Context context, String font, String type) {
        event(context, "event_click_font_switch", "font", font, "type", type);
    }

    public static void onEventClickColorThemeSwitch(Context context, String name) {
        event(context, "event_click_color_theme_switch", "name", name);
    }

    public static void onEventClickColorThemeSwitchEx(Context context, String name) {
        event(context, "event_click_color_theme_switch_ex", "name", name);
    }

    public static void onEventClickWallpaperSwitch(Context context, String key) {
        event(context, "event_click_wallpaper_switch", "key", key);
    }

    public static void onEventUploadEx(Context context, String event, String p1, String p2,
            String p3, String p4) {
        event(context, event, "p1", p1, "p2", p2, "p3", p3, "p4", p4);
    }
}
