package com.android.keyboard.settinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.keyboard.setting.ThemePagesViewerTest;
import com.android.keyboard.theme.R;
import com.android.keyboard.view.SlidingTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Theme2PagesViewerTest {
    private File selection;

    @Before
    public void setUp() throws Exception {
        selection = File.createTempFile("theme", ".txt");
        Theme2PagesViewer.setThemeKeyFile("pref_keyboard_layout_20110916", selection.getPath());
    }

    @After
    public void tearDown() {
        Theme2PagesViewer.setThemeKeyFile("pref_key_theme_pkg_name", "");
        selection.delete();
    }

    private String selected() throws Exception {
        return new String(Files.readAllBytes(selection.toPath()));
    }

    /** Page 0 is ONLINE THEMES, page 1 LOCAL THEMES. */
    private static ListView page(Theme2PagesViewer a, int p) {
        return (ListView) ((ViewPager) a.findViewById(R.id.theme_viewpager)).getChildAt(p)
                .findViewById(android.R.id.list);
    }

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
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static String started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void tickLocalThemeFromSettingsHome() throws Exception {
        Theme2PagesViewer a = Robolectric.buildActivity(Theme2PagesViewer.class,
                ThemePagesViewerTest.openFromHome("Theme list")).setup().get();
        ViewGroup strip = (ViewGroup) ((SlidingTabLayout) a.findViewById(R.id.theme_pagertab))
                .getTabStrip();
        assertEquals("ONLINE THEMES", ((TextView) strip.getChildAt(0)
                .findViewById(R.id.theme_title)).getText().toString());
        assertEquals(3, page(a, 0).getCount());
        ListView local = page(a, 1);
        assertEquals(4, local.getCount());

        box(local, "Blue Flat").performClick();
        assertEquals("4", selected());
        assertTrue(box(local, "Blue Flat").isChecked());
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString()
                .contains("event_click_theme_switch {name=Blue Flat, type=local}"));
    }

    @Test
    public void onlineRowsStoreInstalledAndCloudKeepsSelection() throws Exception {
        ThemePagesViewerTest.install("com.lantavel.themestudio.inkpainting");
        ThemePagesViewerTest.install("com.wavestudio.theme.sea");
        ThemePagesViewerTest.install("com.jb.gokeyboard.theme.neon");
        Theme2PagesViewer a = Robolectric.buildActivity(Theme2PagesViewer.class,
                ThemePagesViewerTest.openFromHome("Theme list")).setup().get();
        ListView online = page(a, 0);
        // Cloud Themes, the two table rows, one installed package per other prefix
        assertEquals(5, online.getCount());
        assertEquals(View.INVISIBLE, box(online, "Cloud Themes").getVisibility());

        tap(online, "Cute Chicken");
        assertEquals("market://details?id=com.lantavel.themestudio.cutechicken"
                + "&referrer=utm_source%3Dmore", started());
        assertEquals("", selected());

        tap(online, "com.jb.gokeyboard.theme.neon");
        assertEquals("com.jb.gokeyboard.theme.neon", selected());
        assertTrue(box(online, "com.jb.gokeyboard.theme.neon").isChecked());
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString()
                .contains("event_click_go_theme_switch"));

        tap(online, "Cloud Themes");
        assertEquals("https://play.google.com/store/search?q=pub:SampleThemeStudio", started());
        assertEquals("com.jb.gokeyboard.theme.neon", selected());
    }
}
