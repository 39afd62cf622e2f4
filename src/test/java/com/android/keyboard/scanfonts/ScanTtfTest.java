/*
 * Robolectric tests of the font scanner, plus static helpers that the settings-screen tests reuse.
 * reset clears the scanner singletons and the typeface cache by reflection so each test starts
 * fresh, and sdFont plants a font file in external storage. await polls a condition while draining
 * the main looper, and runDialog drives the scan dialog through it until the dialog finishes. The
 * tests expect a "simple" scan to report only the app package and a closing "-1", while an empty
 * scan type also walks storage and saves the found path.
 */
package com.android.keyboard.scanfonts;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.android.keyboard.baseitem.FontCache;
import com.android.keyboard.theme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTtfTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Clears the scanner and typeface statics that outlive a test. */
    public static void reset() throws Exception {
        // Nulling these statics drops any scanner held over from an earlier test.
        setStatic(ScanTtf.class, "sInstance", null);
        setStatic(AsyncScanFonts.class, "mScanTtf", null);
        // The map is cleared in place, so a typeface cached for one test's files can't be found by
        // a later test.
        Field cache = FontCache.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * setAccessible lets the test write private static fields; a wrong name fails with
     * NoSuchFieldException.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** An empty .ttf in a folder of the external storage, which the full scan walks. */
    public static File sdFont() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "fonts");
        dir.mkdirs();
        // The non-font notes.txt beside Clock.ttf gives the full scan a file to skip, so the
        // expected list holds only the .ttf path.
        new File(dir, "notes.txt").createNewFile();
        File font = new File(dir, "Clock.ttf");
        font.createNewFile();
        return font;
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds of 10 ms, about ten seconds, idling the main looper each round so
        // callbacks posted from the scan thread run.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
        // After the condition holds, tasks posted with up to one simulated second of delay are
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the scan dialog that a font screen started until it closes. */
    public static ScanTtfFontsDialog runDialog(Intent intent) throws Exception {
        ScanTtfFontsDialog d = Robolectric.buildActivity(ScanTtfFontsDialog.class, intent).setup().get();
        await(d::isFinishing);
        return d;
    }

    /**
     * Reads the whole file with the default charset; throws if the scan never created it.
     */
    public static String read(Application app, String file) throws Exception {
        return new String(Files.readAllBytes(new File(app.getFilesDir(), file).toPath()));
    }

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void simpleScanListsPackagesOnlyFullScanAlsoWalksStorage() throws Exception {
        File font = sdFont();
        final List<String> seen = new ArrayList<>();
        ScanTtf scan = ScanTtf.getInstance(app);
        // The listener gets each reported package or path, and the list keeps their order.
        scan.setUpdateListener((fonts, pkg) -> seen.add(pkg));
        scan.startScan("simple");
        // "-1" is the last report of a scan here, so waiting for it waits for the whole scan.
        await(() -> seen.contains("-1"));
        assertEquals(Arrays.asList(app.getPackageName(), "-1"), seen);
        // A simple scan writes its result, empty here, to the flipfont file and leaves the
        // full-scan file uncreated.
        assertEquals("", read(app, "scan_ttf_fonts_flipfont"));
        assertFalse(new File(app.getFilesDir(), "scan_ttf_fonts").exists());

        seen.clear();
        // An empty scan type runs the full scan; its saved line is an empty package, a colon, then
        // the path.
        scan.startScan("");
        await(() -> seen.contains("-1"));
        assertEquals(Arrays.asList(app.getPackageName(), font.getAbsolutePath(), "-1"), seen);
        assertEquals(":" + font.getAbsolutePath() + "\n", read(app, "scan_ttf_fonts"));
    }

    @Test
    public void cancelSavesClosesAndStopsTheScan() throws Exception {
        sdFont();
        final int[] finished = {0};
        ScanTtfFontsDialog.setOnFinishedListener((fonts, pkg) -> finished[0]++);
        // Holding the scanner's lock keeps its thread at its first report until after Cancel.
        synchronized (ScanTtf.getInstance(app)) {
            ScanTtfFontsDialog d = Robolectric.buildActivity(ScanTtfFontsDialog.class,
                    new Intent(app, ScanTtfFontsDialog.class).putExtra("scantype", "")).setup().get();
            d.findViewById(R.id.cancel).performClick();
            assertTrue(d.isFinishing());
        }
        // Cancel has already saved an empty list before the scan could record the font.
        assertEquals("", read(app, "scan_ttf_fonts"));
        // The sleep lets the scan thread resume once the lock is released, and the idle delivers
        // anything it posted, so a late report would raise the count.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the cancel's "-1": the stopped scan reports nothing more.
        assertEquals(1, finished[0]);
    }
}
