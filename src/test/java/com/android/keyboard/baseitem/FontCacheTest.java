/*
 * Checks how FontCache resolves a package:path key: the app's own "Default" gives the shared
 * default typeface, while an unknown package, a key with no colon or a missing file each give
 * null.
 */
package com.android.keyboard.baseitem;

import android.app.Application;
import android.graphics.Typeface;

import com.android.keyboard.scanfonts.ScanTtfTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FontCacheTest {
    @Test
    public void loadsByPackageAndFileElseNull() throws Exception {
        // Resets the static scan state so fonts found by other tests cannot satisfy these lookups.
        ScanTtfTest.reset();
        Application app = RuntimeEnvironment.getApplication();
        assertSame(Typeface.DEFAULT, FontCache.get(app.getPackageName() + ":Default", app));
        assertNull(FontCache.get("no.such.pkg:fonts/A.ttf", app));
        assertNull(FontCache.get("fonts/A.ttf", app));
        assertNull(FontCache.get(app.getPackageName() + ":fonts/Missing.ttf", app));
    }
}
