/*
 * Checks the two-page font list. setUp resets the scan helpers, opens the screen, takes the scan
 * activity the screen starts with scan type "simple" and runs it through ScanTtfTest.runDialog, so
 * the lists are filled before each test. Page 0 lists the locally scanned fonts. Page 1 lists the
 * file from ScanTtfTest.sdFont() once a second scan, started from its moreonlinefont button, has
 * run. Selection is read back from the default SharedPreferences and from the logged click events.
 */
package com.android.keyboard.settinglist;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.keyboard.scanfonts.ScanTtfTest;
import com.android.keyboard.theme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fontsetting2PagesViewerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Fontsetting2PagesViewer a;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        // Reset before the activity is built, because the activity starts its scan during setup().
        ScanTtfTest.reset();
        a = Robolectric.buildActivity(Fontsetting2PagesViewer.class).setup().get();
        pager = (ViewPager) a.findViewById(R.id.theme_viewpager);
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals("simple", scan.getStringExtra("scantype"));
        // The screen only starts the scan; it has to be run here, before any test reads the lists.
        ScanTtfTest.runDialog(scan);
    }

    private ListView list(int page) {
        return (ListView) pager.getChildAt(page).findViewById(android.R.id.list);
    }

    /**
     * Matches an event by its prefix and by the font and type substrings, so the order of the
     * event's other fields does not matter.
     */
    private static boolean logged(String font, String type) {
        return ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.startsWith(
                "onEvent event_click_font_switch") && l.msg.contains("font=" + font) && l.msg.contains(type));
    }

    @Test
    public void listsScannedFontsAndSelectsOne() throws Exception {
        ListView list = list(0);
        // After the reset, only the built-in Default font is expected, drawn in Typeface.DEFAULT.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Default", ((TextView) row.findViewById(R.id.theme_preview_fontname)).getText().toString());
        assertSame(Typeface.DEFAULT, ((TextView) row.findViewById(R.id.theme_preview_name)).getTypeface());
        // The same new row view is clicked and then inspected, so the click handler must tick the
        // checkbox on the view it is given.
        list.performItemClick(row, 0, 0);
        assertTrue(((CheckBox) row.findViewById(R.id.alert_select)).isChecked());
        // The stored choice is the package name and the font name joined by a colon.
        assertEquals(app.getPackageName() + ":Default", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("pref_key_ttffont_select", null));
        assertTrue(logged("Default", "type=local"));

        // The gift menu holds the font items and one gift item.
        Menu menu = shadowOf(a).getOptionsMenu();
        int gifts = 0;
        for (int i = 0; i < menu.size(); i++)
            gifts += menu.getItem(i).getItemId() == R.id.gift ? 1 : 0;
        assertEquals(1, gifts);
        // Reset must store an empty string; if the key were removed, the lookup would return its
        // default of null.
        a.onMenuItemSelected(0, menu.findItem(R.id.reset_font));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("pref_key_ttffont_select", null));
    }

    @Test
    public void sdCardFontIsReportedAsOnlineAndClearsTheOldCheck() throws Exception {
        File font = ScanTtfTest.sdFont();
        ListView local = list(0);
        // A local font is picked first so the test can see the later storage-font click clear it.
        local.performItemClick(local.getAdapter().getView(0, null, local), 0, 0);
        pager.getChildAt(1).findViewById(R.id.moreonlinefont).performClick();
        ScanTtfTest.runDialog(shadowOf(app).getNextStartedActivity());
        pager.setCurrentItem(1);
        ListView sd = list(1);
        assertEquals(1, sd.getAdapter().getCount());
        sd.performItemClick(sd.getAdapter().getView(0, null, sd), 0, 0);
        assertTrue(logged(font.getAbsolutePath(), "type=online"));
        // The adapter builds a fresh view from its data, so an unchecked box shows the old
        // selection was dropped from the data and not just repainted.
        View row = local.getAdapter().getView(0, null, local);
        assertFalse(((CheckBox) row.findViewById(R.id.alert_select)).isChecked());
    }
}
