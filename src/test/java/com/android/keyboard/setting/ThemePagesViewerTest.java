/*
 * Robolectric tests of the keyboard theme tabs, opened as a user would: openFromHome builds the
 * settings home, taps an entry by title and returns the intent it starts, which open replays. The
 * screen has free, online and paid pages, and a chosen theme is stored under KEY with a reset flag
 * in the default preferences. Installed theme packages are faked through the shadow package
 * manager, and the online theme URL, unread count and banner switch come from system properties
 * that clearConfig removes after each test.
 */
package com.android.keyboard.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.inputmethod.latin.settings.SettingsActivity;
import com.android.inputmethod.latin.settings.WrapThemeTab;
import com.android.keyboard.baseitem.BaseActivity;
import com.android.keyboard.theme.R;
import com.android.keyboard.view.SlidingTabLayout;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ThemePagesViewerTest {
    /**
     * Preference key of the selected keyboard theme; the tests find either a theme id or a package
     * name under it.
     */
    static final String KEY = "pref_keyboard_layout_20110916";

    @After
    public void clearConfig() {
        System.clearProperty("umeng.online_theme_url");
        System.clearProperty("umeng.online_theme_unreadnum");
        System.clearProperty("umeng.publish-allow-second");
    }

    /** Opens the settings home, taps the entry titled title and returns the intent it starts. */
    public static Intent openFromHome(String title) {
        Activity home = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling lets the fragment finish attaching before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Expects the home to host a PreferenceFragment in android.R.id.content whose list rows
        // are Preference objects.
        ListView list = (ListView) ((PreferenceFragment) home.getFragmentManager()
                .findFragmentById(android.R.id.content)).getView().findViewById(android.R.id.list);
        // Every row whose title matches is clicked with a null view; if none match, no activity
        // starts and null is returned.
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(((Preference) list.getItemAtPosition(i)).getTitle())) {
                list.performItemClick(null, i, i);
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    public static void install(String pkg) {
        install(pkg, null);
    }

    /** label: the app's own label, e.g. styled text, which the theme screens can't read. */
    public static void install(String pkg, CharSequence label) {
        // applicationInfo carries the package name and label; a null label leaves the app with no
        // label of its own.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static WrapThemeTab open(Intent start) {
        return Robolectric.buildActivity(WrapThemeTab.class, start).setup().get();
    }

    /** Page p's grid (all three pages are live while page 1 is current). */
    private static GridView grid(Activity a, int p) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.theme_viewpager);
        // Making page 1 current without animation keeps pages 0 to 2 attached, since ViewPager
        // keeps one page on each side by default; getChildAt(p) assumes children stay in page
        // order.
        pager.setCurrentItem(1, false);
        return (GridView) pager.getChildAt(p).findViewById(R.id.gridview);
    }

    private static View tap(GridView g, int pos) {
        // Clicks a freshly built view, then builds another so the caller sees the cell's state
        // after the click.
        g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
        return g.getAdapter().getView(pos, null, g);
    }

    private static String logs() {
        // Joins the analytics and billing helper logs into one string for contains checks.
        return ShadowLog.getLogsForTag("MobclickAgent").toString()
                + ShadowLog.getLogsForTag("IabHelper");
    }

    private static String started() {
        // Data of the next started activity; throws if nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void pickFreeThemeFromSettingsHome() {
        WrapThemeTab a = open(openFromHome("Keyboard themes"));
        ViewGroup strip = (ViewGroup) ((SlidingTabLayout) a.findViewById(R.id.theme_pagertab))
                .getTabStrip();
        String[] titles = {"FREE THEMES", "ONLINE THEMES", "PAID THEMES"};
        assertEquals(3, strip.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) strip.getChildAt(i).findViewById(R.id.theme_title))
                    .getText().toString());
        }
        // Position 2 on the free page: the tap stores "4" under KEY, sets the reset flag, marks
        // only that cell and logs a free theme event.
        View cell = tap(grid(a, 0), 2);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        assertEquals("4", prefs.getString(KEY, ""));
        assertTrue(prefs.getBoolean("pref_theme_theme_reset_flag", false));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.theme_preview_icon_select).getVisibility());
        // The adapter must build a view even with a null parent.
        assertEquals(View.GONE, grid(a, 0).getAdapter().getView(0, null, null)
                .findViewById(R.id.theme_preview_icon_select).getVisibility());
        assertTrue(logs().contains("event_click_theme_switch {name=Blue Flat, type=free}"));
    }

    @Test
    public void paidThemeStartsPurchaseUntilTheStatusIsSet() throws Exception {
        WrapThemeTab a = open(openFromHome("Keyboard themes"));
        // Without a purchase the paid theme shows a toast, logs a purchase attempt that fails with
        // code 10001, stores nothing and leaves the cell unmarked.
        View cell = tap(grid(a, 2), 0);

        assertEquals("It is an paid keyboard theme", ShadowToast.getTextOfLatestToast());
        assertTrue(logs().contains("purchase upgrade_pro (10001): failed"));
        assertTrue(logs().contains("{name=Luxury Gold, type=paid}"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        assertFalse(prefs.contains(KEY));
        assertEquals(View.GONE, cell.findViewById(R.id.theme_preview_icon_select).getVisibility());

        // As a completed purchase would; the status then lasts for the process.
        prefs.edit().putBoolean("pref_key_buy_status", true).commit();
        // The finally sets the static back to false whatever happens, since later tests expect an
        // unbought state.
        Field status = BaseActivity.class.getDeclaredField("mBuyStatus");
        status.setAccessible(true);
        try {
            cell = tap(grid(open(openFromHome("Keyboard themes")), 2), 0);
            // With the status set, the same tap stores "5" and marks the cell.
            assertEquals("5", prefs.getString(KEY, ""));
            assertEquals(View.VISIBLE, cell.findViewById(R.id.theme_preview_icon_select).getVisibility());
        } finally {
            status.set(null, false);
        }
    }

    @Test
    public void onlineTabOpensCloudOrStoreOrSelectsInstalled() {
        // One package listed in the theme table, one extra, and one whose label is styled text.
        install("com.lantavel.themestudio.inkpainting");
        install("com.lantavel.themestudio.extra");
        install("com.lantavel.themestudio.styled", new SpannableString("Styled"));
        Intent start = openFromHome("Keyboard themes");
        GridView online = grid(open(start), 1);
        // Cloud Themes, the two table rows, the extra installed package (the listed one not twice,
        // the unreadable one not at all)
        assertEquals(4, online.getCount());

        tap(online, 0);
        // Without the URL property the cloud entry opens the default publisher search; once set,
        // the property's URL is opened instead.
        assertEquals("https://play.google.com/store/search?q=pub:SamplePublisher", started());
        System.setProperty("umeng.online_theme_url", "https://example.org/themes");
        tap(online, 0);
        assertEquals("https://example.org/themes", started());

        tap(online, 1);
        // A table row whose package isn't installed opens its store page and shows no downloaded
        // mark.
        assertEquals("market://details?id=com.lantavel.themestudio.cutechicken", started());
        assertEquals(View.INVISIBLE, online.getAdapter().getView(1, null, online)
                .findViewById(R.id.theme_preview_downloaded).getVisibility());

        // An installed table row is selected directly: KEY holds its package name and the cell
        // shows both marks.
        View ink = tap(online, 2);
        assertEquals("com.lantavel.themestudio.inkpainting",
                PreferenceManager.getDefaultSharedPreferences(online.getContext()).getString(KEY, ""));
        assertEquals(View.VISIBLE, ink.findViewById(R.id.theme_preview_downloaded).getVisibility());
        assertEquals(View.VISIBLE, ink.findViewById(R.id.theme_preview_icon_select).getVisibility());
    }

    @Test
    public void unreadBadgeShowsOnceForAHigherServerCount() {
        Intent start = openFromHome("Keyboard themes");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication());
        // Stored 3 is below the server's 5, so the first open shows the badge and stores 5; the
        // second open compares 5 with 5 and hides it.
        prefs.edit().putInt("pref_online_theme_unreadnum", 3).commit();
        System.setProperty("umeng.online_theme_unreadnum", "5");

        assertEquals(View.VISIBLE, badge(open(start)));
        assertEquals(5, prefs.getInt("pref_online_theme_unreadnum", 0));
        assertEquals(View.GONE, badge(open(start)));
    }

    private static int badge(Activity a) {
        ViewGroup strip = (ViewGroup) ((SlidingTabLayout) a.findViewById(R.id.theme_pagertab))
                .getTabStrip();
        // Strip child 1 is the online tab, which carries the unread badge.
        return strip.getChildAt(1).findViewById(R.id.theme_unread).getVisibility();
    }

    @Test
    public void bannerSitsInMainLayoutAndPreviewHidesIt() {
        // The adsid extra is what puts an AdView first in mainLayout.
        Intent start = openFromHome("Keyboard themes").putExtra("adsid", "banner-id");
        WrapThemeTab a = open(start);
        ViewGroup main = (ViewGroup) a.findViewById(R.id.mainLayout);
        assertTrue(main.getChildAt(0) instanceof AdView);
        main.setVisibility(View.VISIBLE);  // as if the banner had loaded
        // The preview menu item hides the banner layout.
        shadowOf(a).clickMenuItem(R.id.action_preview);
        assertEquals(View.GONE, main.getVisibility());

        // With this property set to false, the layout gets no AdView and stays hidden.
        System.setProperty("umeng.publish-allow-second", "false");
        main = (ViewGroup) open(start).findViewById(R.id.mainLayout);
        assertEquals(0, main.getChildCount());
        assertEquals(View.GONE, main.getVisibility());
    }
}
