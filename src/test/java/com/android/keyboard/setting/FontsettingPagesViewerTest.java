/*
 * Robolectric tests of the font settings screen, whose pages list installed font packages and
 * fonts found on external storage. Each test resets the scanner statics through ScanTtfTest, opens
 * the activity and follows the intents it starts: a scan dialog on first open, a full scan from
 * the second page, or a store search. Scan results reach the grids through the saved scan files,
 * and picking a cell stores "package:file" in the default preferences, with an empty package for
 * storage fonts.
 */
package com.android.keyboard.setting;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.keyboard.baseitem.FontCache;
import com.android.keyboard.scanfonts.ScanTtf;
import com.android.keyboard.scanfonts.ScanTtfFontsDialog;
import com.android.keyboard.scanfonts.ScanTtfTest;
import com.android.keyboard.scanfonts.TtfFontInfo;
import com.android.keyboard.theme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FontsettingPagesViewerTest {
    /**
     * The store search that both the install menu item and the first page's button are expected to
     * open.
     */
    private static final String STORE = "https://play.google.com/store/search?q=Flipfont&c=apps";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ScanTtfTest.reset();
    }

    private FontsettingPagesViewer open() {
        return Robolectric.buildActivity(FontsettingPagesViewer.class).setup().get();
    }

    /**
     * Pops the next activity started on the application, or null when none is pending, so each
     * call consumes one intent.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Page 0 is the package fonts page and page 1 the storage page; the cast assumes the pager has
     * already created that child.
     */
    private static GridView grid(FontsettingPagesViewer a, int page) {
        return (GridView) ((ViewPager) a.findViewById(R.id.theme_viewpager)).getChildAt(page)
                .findViewById(R.id.gridview);
    }

    /**
     * Null when the screen has never saved a choice.
     */
    private static String pref() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("pref_key_ttffont_select", null);
    }

    @Test
    public void firstOpenScansThenListsAndSelectsAFont() throws Exception {
        FontsettingPagesViewer a = open();
        // With no saved list, the first open starts the dialog with a simple scan.
        Intent scan = next();
        assertEquals(ScanTtfFontsDialog.class.getName(), scan.getComponent().getClassName());
        assertEquals("simple", scan.getStringExtra("scantype"));
        ScanTtfFontsDialog d = ScanTtfTest.runDialog(scan);
        assertEquals(app.getPackageName(), ((TextView) d.findViewById(R.id.ttffile)).getText().toString());
        // The dialog reports zero font files even though the grid still gets its single Default
        // entry.
        assertEquals("Find out 0 font files.", ((TextView) d.findViewById(R.id.scanresult)).getText().toString());

        GridView grid = grid(a, 0);
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Default", ((TextView) cell.findViewById(R.id.theme_preview_fontname)).getText().toString());
        // The Default entry previews with the platform default typeface.
        assertSame(Typeface.DEFAULT, ((TextView) cell.findViewById(R.id.theme_preview_name)).getTypeface());
        assertEquals(View.GONE, cell.findViewById(R.id.theme_preview_icon_select).getVisibility());
        // The click shows the check mark on that cell and saves the app package followed by
        // ":Default".
        grid.performItemClick(cell, 0, 0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.theme_preview_icon_select).getVisibility());
        assertEquals(app.getPackageName() + ":Default", pref());
        // The click is also logged as an analytics event naming the font.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
                .anyMatch(l -> l.msg.startsWith("onEvent event_click_font_switch {font=Default}")));
    }

    @Test
    public void laterOpenShowsSavedFontsAndRescansInBackground() throws Exception {
        // Of the four seeded lines only the first is listed: a line without a colon, one with two
        // colons and one with an upper-case extension are all dropped.
        try (FileOutputStream out = app.openFileOutput("scan_ttf_fonts_flipfont", 0)) {
            out.write("com.a:fonts/A.ttf\nbroken\nx:y:z\ncom.b:fonts/a.TTF\n".getBytes());
        }
        GridView grid;
        // The scanner's lock holds the background scan back while the saved list is checked.
        synchronized (ScanTtf.getInstance(app)) {
            grid = grid(open(), 0);
            // A saved list means no scan dialog is started.
            assertNull(next());
            assertEquals(1, grid.getAdapter().getCount());
            assertEquals("com.a", ((TtfFontInfo) grid.getAdapter().getItem(0)).getPackageName());
        }
        // The background rescan ends with this toast; after it the grid holds Default first, then
        // the package font.
        ScanTtfTest.await(() -> "Find out 0 font files.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Default", ((TtfFontInfo) grid.getAdapter().getItem(0)).getFileName());
        assertEquals("fonts/A.ttf", ((TtfFontInfo) grid.getAdapter().getItem(1)).getFileName());
    }

    @Test
    public void fullScanFillsTheSdCardPage() throws Exception {
        File font = ScanTtfTest.sdFont();
        FontsettingPagesViewer a = open();
        ScanTtfTest.runDialog(next());
        // The storage page has no adapter until a full scan has run; a simple scan alone leaves it
        // empty.
        assertNull(grid(a, 1).getAdapter());
        ((ViewPager) a.findViewById(R.id.theme_viewpager)).getChildAt(1)
                .findViewById(R.id.moreonlinefont).performClick();
        Intent scan = next();
        // The storage page's button asks for a full scan.
        assertEquals("", scan.getStringExtra("scantype"));
        ScanTtfTest.runDialog(scan);
        assertEquals(":" + font.getAbsolutePath() + "\n", ScanTtfTest.read(app, "scan_ttf_fonts"));
        GridView grid = grid(a, 1);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Clock", ((TextView) cell.findViewById(R.id.theme_preview_fontname)).getText().toString());
        // The storage entry's key is an empty package, a colon and the absolute path, and the cell
        // shows the same cached typeface instance.
        Typeface tf = FontCache.get(":" + font.getAbsolutePath(), app);
        assertNotNull(tf);
        assertSame(tf, ((TextView) cell.findViewById(R.id.theme_preview_name)).getTypeface());
        grid.performItemClick(cell, 0, 0);
        assertEquals(":" + font.getAbsolutePath(), pref());
    }

    @Test
    public void menuScansResetsAndOpensTheStore() throws Exception {
        FontsettingPagesViewer a = open();
        next();
        // Menu items are driven directly; each scan item starts the dialog with its matching scan
        // type.
        Menu menu = shadowOf(a).getOptionsMenu();
        a.onMenuItemSelected(0, menu.findItem(R.id.full_scan));
        assertEquals("", next().getStringExtra("scantype"));
        a.onMenuItemSelected(0, menu.findItem(R.id.simple_scan));
        assertEquals("simple", next().getStringExtra("scantype"));

        // A seeded selection gives reset something to clear; reset stores an empty string rather
        // than removing the key.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_key_ttffont_select", "com.a:fonts/A.ttf").commit();
        a.onMenuItemSelected(0, menu.findItem(R.id.reset_font));
        assertEquals("", pref());
        assertEquals("Reset successful!", ShadowToast.getTextOfLatestToast());

        a.onMenuItemSelected(0, menu.findItem(R.id.install_font));
        assertEquals(STORE, next().getDataString());
        ((ViewPager) a.findViewById(R.id.theme_viewpager)).getChildAt(0)
                .findViewById(R.id.moreonlinefont).performClick();
        // Both the install item and the page button open the store search with ACTION_VIEW.
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }
}
