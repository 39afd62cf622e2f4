/*
 * Drives the wallpaper settings screen under Robolectric. open() builds the activity, and page(),
 * cell() and tap() reach the first grid cell of the portrait or landscape page. pick() plays the
 * picture picker that a tap starts and hands its result back to the viewer. All tests use the one
 * application and its default SharedPreferences, so each test writes the keys it needs before
 * open(). The main looper is idled after each step that posts work, so that the work has run
 * before the next check.
 */
package com.android.keyboard.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.android.inputmethod.latin.LatinIME;
import com.android.keyboard.theme.R;
import com.android.keyboard.view.CustomRoundImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperPagesViewerTest {
    /**
     * The tests expect two things to set this key to true: checking a wallpaper box and handling a
     * picker result. pick() sets it to false just before the viewer gets the result, so a true
     * read afterwards was written by that result handling.
     */
    private static final String FLAG = "pref_theme_theme_reset_flag";
    private Application app;
    private SharedPreferences prefs;
    private WallpaperPagesViewer viewer;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private void open() {
        // setup() runs create, start, resume and visible, so the ViewPager and both pages exist
        // before page() is called.
        viewer = Robolectric.buildActivity(WallpaperPagesViewer.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Page 0 is PORTRAIT, page 1 LANDSCOPE.
    private View page(int i) {
        // Relies on the pager holding both pages as child views at indexes 0 and 1.
        return ((ViewPager) viewer.findViewById(R.id.theme_viewpager)).getChildAt(i);
    }

    private View cell(int i) {
        // Idles first so that the grid has laid out its first child; before any layout,
        // getChildAt(0) gives null.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) page(i).findViewById(R.id.gridview);
        return grid.getChildAt(0);
    }

    private void tap(int i) {
        GridView grid = (GridView) page(i).findViewById(R.id.gridview);
        // Position 0 and id 0 go to the grid's item click listener, as a tap on the first cell
        // would.
        grid.performItemClick(cell(i), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a picture in the started picker; returns the picker after it finished. */
    private PictureSelectActivity pick(boolean ok) throws Exception {
        // getNextStartedActivityForResult gives null when the tap started nothing, and that would
        // throw here at req.requestCode.
        ShadowActivity.IntentForResult req = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(WallpaperPagesViewer.REQUEST_CODE_SELECTED_WALLPAPER, req.requestCode);
        // The picker is built from the viewer's own request intent, so it sees the same extras,
        // such as the file name checked in the landscape test. It is then expected to start the
        // content chooser itself.
        PictureSelectActivity picker = Robolectric
                .buildActivity(PictureSelectActivity.class, req.intent).setup().get();
        ShadowActivity.IntentForResult get = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, get.intent.getAction());
        Intent data = null;
        if (ok) {
            // Writes a real 40x60 PNG into the cache so that a decodable file stands behind the
            // Uri; a cancel passes null data instead.
            File src = new File(app.getCacheDir(), "pic.png");
            try (FileOutputStream out = new FileOutputStream(src)) {
                Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888)
                        .compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            data = new Intent().setData(Uri.fromFile(src));
        }
        // Feeds the chooser's answer to the picker, which must finish at once with its own result
        // code.
        shadowOf(picker).receiveResult(get.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        assertTrue(picker.isFinishing());
        prefs.edit().putBoolean(FLAG, false).commit();
        // Relays the finished picker's result code and intent unchanged, as the system would on
        // its return to the viewer.
        shadowOf(viewer).receiveResult(req.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        return picker;
    }

    @Test
    public void pickedPictureIsSavedAndShown() throws Exception {
        // A colour background is stored first so the test can see the portrait switch replace it
        // with the transparent #00000000.
        prefs.edit().putString("pref_theme_keyboard_bg", "#ff112233").commit();
        open();
        ((CheckBox) page(0).findViewById(R.id.enablewallpaper)).setChecked(true);
        assertTrue(prefs.getBoolean(WallpaperPagesViewer.MESSAGE_CONV_BKIMAGE_ENABLE, false));
        assertEquals("#00000000", prefs.getString("pref_theme_keyboard_bg", ""));
        assertTrue(prefs.getBoolean(FLAG, false));

        tap(0);
        // The saved image must be the full display width wide and width*767/1000 high, using
        // integer division. For example, a 320-pixel width gives 320*767/1000 = 245 rows.
        int w = app.getResources().getDisplayMetrics().widthPixels;
        PictureSelectActivity picker = pick(true);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The portrait picture is stored under the app's private files with this name; the
        // landscape page uses conv_bk_land_image.png.
        Bitmap saved = BitmapFactory.decodeFile(app.getFileStreamPath("conv_bk_image.png").getPath());
        assertEquals(w, saved.getWidth());
        assertEquals(w * 767 / 1000, saved.getHeight());

        assertTrue(prefs.getBoolean(FLAG, false));
        // cell(0) idles and reads the grid again, so the preview must already have been refreshed
        // with a bitmap after the result.
        assertTrue(cell(0).findViewById(R.id.theme_preview_icon).getBackground() instanceof BitmapDrawable);
        assertTrue(WallpaperPagesViewer.checkKeyboardWallpaper(app));
        // A fresh LatinIME shares only the application and its files with the viewer, yet its
        // keyboard frame must show the saved picture.
        View input = Robolectric.buildService(LatinIME.class).create().get().onCreateInputView();
        assertTrue(input.findViewById(com.crazystudio.emoji.kitkat.more.R.id.main_keyboard_frame)
                .getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void switchOffRefusesAndLandscapeCellIsRound() {
        open();
        // The landscape switch was never turned on in this test, so the tap must only toast and
        // log, and start no picker.
        tap(1);
        assertEquals("Pls enable conversation background!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(viewer).getNextStartedActivityForResult());
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString()
                .contains("event_click_wallpaper_switch {key=pref_key_conv_land_enable_bkimage}"));

        prefs.edit().putString("pref_theme_keyboard_bg", "#ff112233").commit();
        ((CheckBox) page(1).findViewById(R.id.enablewallpaper)).setChecked(true);
        assertTrue(prefs.getBoolean(FLAG, false));
        // Only the portrait switch clears the colour theme.
        assertEquals("#ff112233", prefs.getString("pref_theme_keyboard_bg", ""));
        tap(1);
        Intent req = shadowOf(viewer).getNextStartedActivityForResult().intent;
        // The landscape tap gives the picker its own file name, so portrait and landscape pictures
        // are stored apart.
        assertEquals("conv_bk_land_image.png", req.getStringExtra("filename"));

        View icon = cell(1).findViewById(R.id.theme_preview_icon);
        assertTrue(icon instanceof CustomRoundImageView);
        // The expected height is the icon width times 0.32, cut to an int. For example, a width of
        // 300 gives 96.
        assertEquals((int) (icon.getWidth() * 0.32f), icon.getHeight());
    }

    @Test
    public void cancelSavesNothingAndNoFileMeansNoWallpaper() throws Exception {
        // The portrait switch is stored as on before the screen opens, so the tap starts the
        // picker without the checkbox being touched.
        prefs.edit().putBoolean(WallpaperPagesViewer.MESSAGE_CONV_BKIMAGE_ENABLE, true).commit();
        open();
        tap(0);
        PictureSelectActivity picker = pick(false);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // The flag is true even though the picker was cancelled, so the canceled result was
        // handled too.
        assertTrue(prefs.getBoolean(FLAG, false));
        assertFalse(app.getFileStreamPath("conv_bk_image.png").exists());
        // No file was saved, so there is no drawable, and checkKeyboardWallpaper reports false
        // even though the switch is on.
        assertNull(PictureSelectActivity.getConversationBackDrawable(app, "conv_bk_image.png"));
        assertFalse(WallpaperPagesViewer.checkKeyboardWallpaper(app));
    }
}
