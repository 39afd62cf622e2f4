/*
 * Robolectric tests for the theme tab screen and its two grids. The screen is opened the way the
 * settings home opens it; because Robolectric's TabHost only stores tab specs, each grid activity
 * is built from the intent of its spec. Tapping a free theme saves it and marks the cell, while
 * tapping a paid one without a purchase starts a failing purchase and saves nothing. Horizontal
 * flings switch tabs only when fast enough, and the menu opens a preview dialog.
 */
package com.android.keyboard.no_used;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.inputmethod.latin.settings.ThemeActivity;
import com.android.keyboard.setting.ThemePagesViewerTest;
import com.android.keyboard.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeTabActivityTest {
    /**
     * Preference holding the selected keyboard theme.
     */
    private static final String KEY = "pref_keyboard_layout_20110916";

    private static ThemeActivity open() {
        // Opened with the intent the settings home would send, built by another test's helper, so
        // the extras match real use.
        return Robolectric.buildActivity(ThemeActivity.class,
                ThemePagesViewerTest.openFromHome("Theme tabs")).setup().get();
    }

    private static TabHost host(ThemeActivity a) {
        return (TabHost) a.findViewById(android.R.id.tabhost);
    }

    /** The intent a tab shows (Robolectric's TabHost keeps the tab specs, starts nothing). */
    private static Intent tab(ThemeActivity a, String tag) {
        // assertNotNull names the missing tag when a spec is absent.
        TabHost.TabSpec spec = shadowOf(host(a)).getSpecByTag(tag);
        assertNotNull(tag, spec);
        return shadowOf(spec).getContentAsIntent();
    }

    private static String label(ThemeActivity a, String tag) {
        return shadowOf(shadowOf(host(a)).getSpecByTag(tag)).getIndicatorLabel();
    }

    private static View tap(GridView g, int pos) {
        // Clicks with a freshly made view, then builds the view again, so the returned cell shows
        // the state the adapter holds after the click.
        g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
        return g.getAdapter().getView(pos, null, g);
    }

    private static String logs() {
        // Joins the analytics, billing helper and purchase logs, so one contains() covers events
        // from all three.
        return ShadowLog.getLogsForTag("MobclickAgent").toString()
                + ShadowLog.getLogsForTag("IabHelper") + ShadowLog.getLogsForTag("InappBuy");
    }

    @Test
    public void pickFreeThemeInLocalTab() {
        ThemeActivity a = open();
        Intent local = tab(a, "tab1");
        assertEquals(InnerThemeGridActivity.class.getName(), local.getComponent().getClassName());
        assertEquals("Local Themes", label(a, "tab1"));
        assertEquals("Paid Themes", label(a, "tab2"));
        InnerThemeGridActivity grid = Robolectric.buildActivity(InnerThemeGridActivity.class, local)
                .setup().get();
        // Position 2 is the free theme "Blue Flat"; tapping it stores "4", checks its box and
        // colours its name.
        View cell = tap((GridView) grid.findViewById(R.id.gridview), 2);

        assertEquals("4", PreferenceManager.getDefaultSharedPreferences(a).getString(KEY, ""));
        assertTrue(((CheckBox) cell.findViewById(R.id.theme_alert_select)).isChecked());
        assertEquals(grid.getResources().getColor(R.color.selected_color),
                ((TextView) cell.findViewById(R.id.theme_preview_name)).getCurrentTextColor());
        assertTrue(logs().contains("event_click_theme_switch {name=Blue Flat, type=free}"));
    }

    @Test
    public void paidTabPurchasesWhileUnpaid() {
        Intent paid = tab(open(), "tab2");
        assertEquals("paid", paid.getStringExtra("type"));
        InnerPaidThemeGridActivity a = Robolectric.buildActivity(InnerPaidThemeGridActivity.class,
                paid).setup().get();
        GridView g = (GridView) a.findViewById(R.id.gridview);
        // Without a purchase the tap shows a toast, starts the purchase with request code 10001
        // (which fails here), stores no theme and leaves the box unchecked.
        View cell = tap(g, 0);

        assertEquals("It is an paid keyboard theme", ShadowToast.getTextOfLatestToast());
        assertTrue(logs().contains("purchase upgrade_pro (10001): failed"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).contains(KEY));
        assertFalse(((CheckBox) cell.findViewById(R.id.theme_alert_select)).isChecked());

        // A result with the same request code goes to the billing helper, as the log shows.
        a.onActivityResult(10001, 0, null);
        assertTrue(logs().contains("onActivityResult handled by IABUtil."));
    }

    @Test
    public void flingSwitchesTabsAndPreviewOpensDialog() {
        ThemeActivity a = open();
        TabHost host = host(a);
        // 400 px left in 20 ms moves to tab 1; 300 px in 2000 ms, about 150 px per second, is too
        // slow; 400 px right in 20 ms returns to tab 0.
        fling(a, 500, 100, 20);  // fast leftward
        assertEquals(1, host.getCurrentTab());
        fling(a, 100, 400, 2000);  // too slow
        assertEquals(1, host.getCurrentTab());
        fling(a, 100, 500, 20);  // fast rightward
        assertEquals(0, host.getCurrentTab());

        shadowOf(a).clickMenuItem(R.id.action_preview);
        assertEquals("Preview Keyboard Theme:",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private static void fling(ThemeActivity a, float from, float to, long ms) {
        // All three events share down time t and y = 300; the move lands halfway in both x and
        // time, so speed comes from the distance over ms.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + ms / 2, MotionEvent.ACTION_MOVE,
                (from + to) / 2, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, to, 300, 0));
    }
}
