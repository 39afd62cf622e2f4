/*
 * Checks the two-tab theme list as opened from the settings home. row() finds a row by its title
 * through the adapter's getView, box() reads that row's checkbox and tap() clicks the row. The
 * selection is read back from one default SharedPreferences key. Pages opened by a tap are read
 * from the application's started activities. One test ticks a local theme and follows it to the
 * keyboard background; the other installs theme packages first and checks which online rows appear
 * and which taps change the stored theme.
 */
package com.android.keyboard.settinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardView;
import com.android.inputmethod.latin.LatinIME;
import com.android.keyboard.setting.ThemePagesViewerTest;
import com.android.keyboard.theme.R;
import com.android.keyboard.view.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Theme2PagesViewerTest {
    /**
     * Holds the selected theme: a local theme's number as text, or an installed theme's package
     * name.
     */
    private static final String KEY = "pref_keyboard_layout_20110916";

    private static String selected() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(KEY, "");
    }

    private static Theme2PagesViewer open() {
        return Robolectric.buildActivity(Theme2PagesViewer.class,
                ThemePagesViewerTest.openFromHome("Theme list")).setup().get();
    }

    /** Page 0 is ONLINE THEMES, page 1 LOCAL THEMES. */
    private static ListView page(Theme2PagesViewer a, int p) {
        return (ListView) ((ViewPager) a.findViewById(R.id.theme_viewpager)).getChildAt(p)
                .findViewById(android.R.id.list);
    }

    /**
     * Finds a row by its title text and fails with the missing name, so a renamed or dropped theme
     * is reported by name.
     */
    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) v.findViewById(android.R.id.title)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    private static CheckBox box(ListView list, String name) {
        return (CheckBox) list.getAdapter().getView(row(list, name), null, list)
                .findViewById(R.id.alert_select);
    }

    private static void tap(ListView list, String name) {
        int i = row(list, name);
        // The row index is passed as both the position and the id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static String started() {
        // getNextStartedActivity gives null when nothing was started, so a tap that opens no page
        // fails here with a NullPointerException.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void tickLocalThemeFromSettingsHome() throws Exception {
        Theme2PagesViewer a = open();
        ViewGroup strip = (ViewGroup) ((SlidingTabLayout) a.findViewById(R.id.theme_pagertab))
                .getTabStrip();
        assertEquals("ONLINE THEMES", ((TextView) strip.getChildAt(0)
                .findViewById(R.id.theme_title)).getText().toString());
        assertEquals(3, page(a, 0).getCount());
        ListView local = page(a, 1);
        assertEquals(4, local.getCount());

        // Clicking the checkbox itself, not the row, must be enough to select the theme.
        box(local, "Blue Flat").performClick();
        // Blue Flat is stored as the number "4", not by its title.
        assertEquals("4", selected());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a)
                .getBoolean("pref_theme_theme_reset_flag", false));
        assertTrue(box(local, "Blue Flat").isChecked());
        // A second viewer is opened to show that the tick comes from the stored preference, not
        // from the first activity's views.
        assertTrue(box(page(open(), 1), "Blue Flat").isChecked());
        // The keyboard shows Blue Flat's preview art.
        Resources res = a.getResources();
        // A fresh keyboard service must pick up the stored theme. Its background is compared by
        // drawable resource id, which is looked up by name at run time.
        Drawable art = ((KeyboardView) Robolectric.buildService(LatinIME.class).create().get()
                .onCreateInputView().findViewById(com.crazystudio.emoji.kitkat.more.R.id.keyboard_view))
                .getKeyboardBackground();
        assertEquals(res.getIdentifier("key_vertical_20", "drawable", a.getPackageName()),
                shadowOf(art).getCreatedFromResId());
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString()
                .contains("event_click_theme_switch {name=Blue Flat, type=local}"));
    }

    @Test
    public void onlineRowsStoreInstalledAndCloudKeepsSelection() throws Exception {
        // Installed before the list opens; the last package gets a SpannableString as its label.
        ThemePagesViewerTest.install("com.lantavel.themestudio.inkpainting");
        ThemePagesViewerTest.install("com.wavestudio.theme.sea");
        ThemePagesViewerTest.install("com.jb.gokeyboard.theme.neon");
        ThemePagesViewerTest.install("com.wavestudio.theme.styled", new SpannableString("Styled"));
        ListView online = page(open(), 0);
        // Cloud Themes, the two table rows, one installed package per other prefix; none for the
        // package whose label can't be read
        assertEquals(5, online.getCount());
        // The Cloud Themes row hides its checkbox.
        assertEquals(View.INVISIBLE, box(online, "Cloud Themes").getVisibility());

        // A table row for a theme that is not installed opens its store page with a referrer and
        // leaves the selection empty.
        tap(online, "Cute Chicken");
        assertEquals("market://details?id=com.lantavel.themestudio.cutechicken"
                + "&referrer=utm_source%3Dmore", started());
        assertEquals("", selected());

        // An installed package's row is titled with its package name. Tapping it stores that name
        // and logs a go-theme switch event.
        tap(online, "com.jb.gokeyboard.theme.neon");
        assertEquals("com.jb.gokeyboard.theme.neon", selected());
        assertTrue(box(online, "com.jb.gokeyboard.theme.neon").isChecked());
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString()
                .contains("event_click_go_theme_switch"));

        // Cloud Themes opens a publisher search on Google Play and must leave the stored theme as
        // it was.
        tap(online, "Cloud Themes");
        assertEquals("https://play.google.com/store/search?q=pub:SampleThemeStudio", started());
        assertEquals("com.jb.gokeyboard.theme.neon", selected());
    }
}
