/*
 * Robolectric tests for the keyboard's input view and the quick-menu popup behind its theme entry.
 * They check which screen each grid item starts, how many items show under different preferences
 * and system properties, how backgrounds and key drawing are chosen, when the view is rebuilt, and
 * how touches, the suggested app and ad items behave. The fields prefs, server and ime are shared
 * by the helpers within one test, and tearDown resets the properties, canned ads and server so no
 * test sees another's state. Each test calls start() before open(), because the popup needs the
 * view attached to a window.
 */
package com.android.inputmethod.latin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.inputmethod.latin.settings.SettingsActivity;
import com.android.inputmethod.latin.settings.WrapThemeTab;
import com.android.keyboard.setting.FontsettingPagesViewer;
import com.android.keyboard.setting.ThemeColorPagesViewer;
import com.android.keyboard.setting.WallpaperPagesViewer;
import com.crazystudio.emoji.kitkat.more.R;
import com.lantavel.yhadsmodule.ads.AdManager;
import com.lantavel.yhadsmodule.ads.AdResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InputViewTest {
    /**
     * Suffixes of the system properties these tests set; tearDown clears each one, since a
     * leftover value would change item counts and links in later tests.
     */
    private static final String[] KEYS = { "suggestapp", "suggestapp_icons", "yh_enable_lucky_gift",
            "yh_enable_icon_gift", "emojiboard_show_suggest_more" };
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    private HttpServer server;
    /**
     * The service built by the latest start(), or by hand in the reset test; wallpaper() and the
     * hide-keyboard check read it.
     */
    private LatinIME ime;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The canned ad list is reset before and after each test, so a list set by one test never
        // feeds another test's ad items.
        AdManager.setTestAds(null);
    }

    @After
    public void tearDown() {
        for (String k : KEYS) System.clearProperty("umeng." + k);
        AdManager.setTestAds(null);
        // server is set only by tests that call serveIcon; stop(0) frees the port without waiting
        // for open exchanges.
        if (server != null) server.stop(0);
    }

    // The IME service's input view, in a window so the popup can show.
    private InputView start() {
        // Every call builds a new service and input view, so a test that changes preferences calls
        // start() again to see the change.
        ime = Robolectric.buildService(LatinIME.class).create().get();
        InputView v = (InputView) ime.onCreateInputView();
        // Hosting the view in a set-up activity gives it a window; without one the popup cannot
        // show.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(v);
        idle();
        return v;
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted work such as showing the popup or
        // delivering a download result is done before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PopupWindow popup() {
        // The newest popup the application created; after the entry is clicked again this is the
        // one just shown.
        return shadowOf(app).getLatestPopupWindow();
    }

    private GridView grid() {
        // Idles first so the grid has laid out its children; getChildAt returns no child for an
        // item that is not laid out.
        idle();
        return (GridView) popup().getContentView().findViewById(R.id.gridview);
    }

    private GridView open(InputView v) {
        // The entry toggles the popup, so calling open on a showing popup hides it and returns the
        // grid of the hidden popup.
        v.findViewById(R.id.theme_entry).performClick();
        return grid();
    }

    private static String title(GridView g, int i) {
        // Reads the title view inside the laid-out child at position i, not the adapter's data.
        return ((TextView) g.getChildAt(i).findViewById(R.id.title)).getText().toString();
    }

    private Intent next() {
        // Each call removes and returns the oldest started intent not yet read, so successive
        // calls follow the order in which the activities were started.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String logs() {
        // Joins every log item under that tag into one string, so contains() can match an event
        // name together with its parameters.
        return ShadowLog.getLogsForTag("MobclickAgent").toString();
    }

    // Serves a small PNG from 127.0.0.1; returns its URL.
    private String serveIcon() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4×4 ARGB bitmap compressed to PNG in memory; its size does not matter, only that it
        // decodes as an image.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] b = png.toByteArray();
        // Port 0 lets the system choose a free port; the real port is read back for the URL, so
        // parallel runs do not collide.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Every path gets the same bytes with an exact content length, so the file name in the
            // URL only has to look like an image.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/i.png";
    }

    // Downloads run on AsyncTask threads and post their result to the main looper.
    private static void waitUntil(BooleanSupplier done) throws Exception {
        // Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper each round so
        // results posted from background threads get delivered; the final assert fails if the
        // condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void quickMenuThemeItemOpensThemePager() {
        GridView g = open(start());
        assertTrue(popup().isShowing());
        assertEquals("Theme", title(g, 0));
        // Item 0 starts two activities: the theme pager first, then the settings home, read back
        // in that order by the two next() calls.
        g.getChildAt(0).performClick();
        Intent pager = next();
        assertEquals(WrapThemeTab.class.getName(), pager.getComponent().getClassName());
        // buystatus is "false" because this test never stores pref_key_buy_status.
        assertEquals("false", pager.getStringExtra("buystatus"));
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(popup().isShowing());
        assertTrue(logs().contains("event_click_quick_menu {title=Theme}"));
    }

    @Test
    public void eachItemOpensItsScreenFromTheImeContext() {
        InputView v = start();
        String[] screens = { SettingsActivity.class.getName(), ThemeColorPagesViewer.class.getName(),
                FontsettingPagesViewer.class.getName(), WallpaperPagesViewer.class.getName() };
        // Items 1 to 4 map to screens[i - 1] and item 5 opens this app's market page; each intent
        // must carry FLAG_ACTIVITY_NEW_TASK, because the platform requires it when an activity is
        // started from a service context.
        for (int i = 1; i <= 5; i++) {
            open(v).getChildAt(i).performClick();
            Intent it = next();
            assertTrue(it.toString(), (it.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            if (i < 5) assertEquals(screens[i - 1], it.getComponent().getClassName());
            else assertEquals("market://details?id=" + app.getPackageName(), it.getDataString());
        }
        // The entry toggles the popup; hiding the keyboard closes it.
        open(v);
        // The two opens show and then hide the popup, so the third open below starts from a hidden
        // popup before the keyboard is dismissed.
        open(v);
        assertFalse(popup().isShowing());
        open(v);
        ime.onFinishInputView(true);
        assertFalse(popup().isShowing());
    }

    @Test
    public void itemCountByStateAndHiddenEntry() {
        // The steps add up within this test: 8 items by default, 7 once the lucky-gift property is
        // "false", 6 once the purchase flag is also set, and the hide flag then removes the whole
        // entry.
        assertEquals(8, open(start()).getAdapter().getCount());
        System.setProperty("umeng.yh_enable_lucky_gift", "false");
        assertEquals(7, open(start()).getAdapter().getCount());
        prefs.edit().putBoolean("pref_key_buy_status", true).commit();
        assertEquals(6, open(start()).getAdapter().getCount());
        prefs.edit().putBoolean("pref_key_hide_themesetting", true).commit();
        assertEquals(View.GONE, start().findViewById(R.id.theme_entry_parent).getVisibility());
    }

    private static int color(View v) {
        // Assumes a plain colour background; on a bitmap background the cast fails.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backgroundPrecedence() throws Exception {
        String theme = "com.test.theme";
        // Installs a fake theme package whose Resources map the name "background" to id 1 and
        // return a fixed colour drawable for any id, so a background read from the theme shows as
        // 0xff010203.
        PackageInfo pi = new PackageInfo();
        pi.packageName = theme;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = theme;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ShadowPackageManager.resources.put(theme, new Resources(app.getAssets(),
                app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                return "background".equals(name) ? 1 : 0;
            }

            @Override
            public Drawable getDrawable(int id) {
                return new ColorDrawable(0xff010203);
            }
        });
        prefs.edit().putString("pref_keyboard_layout_20110916", theme).commit();
        // With only the theme package selected, the frame background comes from that package.
        assertEquals(0xff010203, color(start().findViewById(R.id.main_keyboard_frame)));
        prefs.edit().putString("pref_theme_keyboard_bg", "#ff00ff00").commit();
        // A saved keyboard colour takes precedence over the theme package background.
        assertEquals(0xff00ff00, color(start().findViewById(R.id.main_keyboard_frame)));
        try (FileOutputStream out = app.openFileOutput("conv_bk_image.png", 0)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A wallpaper file plus the enable flag takes precedence over both, and the frame then
        // carries a BitmapDrawable.
        prefs.edit().putBoolean("pref_key_conv_enable_bkimage", true).commit();
        InputView v = start();
        assertTrue(v.findViewById(R.id.main_keyboard_frame).getBackground() instanceof BitmapDrawable);
        // At the start of input, with no wallpaper nor colour: the built-in theme, and the strip colour.
        prefs.edit().putBoolean("pref_key_conv_enable_bkimage", false).putString("pref_theme_keyboard_bg", "#00000000")
                .putString("pref_keyboard_layout_20110916", "3").putString("pref_theme_suggest_bkcolor", "#ff0000ff").commit();
        // Starting input again re-applies the backgrounds to the existing view v: the transparent
        // colour and disabled wallpaper fall back to the built-in theme chosen by the layout
        // value, shown by key_vertical_08, and the strip takes its own colour.
        ime.onStartInputView(new EditorInfo(), false);
        assertEquals(app.getResources().getIdentifier("key_vertical_08", "drawable", app.getPackageName()),
                shadowOf(v.findViewById(R.id.main_keyboard_frame).getBackground()).getCreatedFromResId());
        assertEquals(0xff0000ff, color(v.findViewById(R.id.suggestion_strip_view)));

        // The keys: the saved key and text colours and the chosen font; unreadable ones keep the defaults.
        View kv = v.findViewById(R.id.keyboard_view);
        // A point 4 pixels below the keyboard view's top padding, at x = 4, where the key
        // background colour is expected.
        int corner = kv.getPaddingTop() + 4;
        // Reference drawing with the default key colours and font, used to check the fallback at
        // the end.
        Bitmap plain = draw(kv);
        prefs.edit().putString("pref_theme_key_background_color", "#ff00ff00")
                .putString("pref_theme_key_textcolor", "#ffff0000").commit();
        // The colour preferences take effect on the next draw of the same view, with no restart.
        Bitmap colours = draw(kv);
        assertEquals(0xff00ff00, colours.getPixel(4, corner));
        assertTrue(count(colours, 0xffff0000) > 0);
        File font = new File(app.getFilesDir(), "ComingSoon.ttf");
        java.nio.file.Files.copy(getClass().getClassLoader().getResourceAsStream("fonts/ComingSoon.ttf"), font.toPath());
        // The font is given in the colon form the font code reads, followed by the absolute path
        // of a file copied from the test resources.
        prefs.edit().putString("pref_key_ttffont_select", ":" + font.getPath()).commit();
        // A different typeface changes the glyph pixels, so the whole bitmap differs from the one
        // drawn with the default font.
        assertFalse(draw(kv).sameAs(colours));
        prefs.edit().putString("pref_theme_key_background_color", "#zz00ff00")
                .putString("pref_key_ttffont_select", ":/no/such.ttf").commit();
        // An unparsable colour and a missing font file both fall back: the corner matches the
        // plain drawing, and with the default font the red text covers exactly as many pixels as
        // in the colours drawing.
        assertEquals(plain.getPixel(4, corner), draw(kv).getPixel(4, corner));
        assertEquals(count(colours, 0xffff0000), count(draw(kv), 0xffff0000));
    }

    private static Bitmap draw(View v) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static int count(Bitmap b, int color) {
        int n = 0;
        // Counts exact ARGB matches over every pixel; anti-aliased edges in other shades are not
        // counted.
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (b.getPixel(x, y) == color) n++;
        return n;
    }

    // Saves a one-colour picture as the portrait keyboard wallpaper, as the wallpaper screen does.
    private void saveWallpaper(int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A bitmap filled with one colour, so the single pixel read by wallpaper() identifies
        // which file is shown.
        b.eraseColor(color);
        try (FileOutputStream out = app.openFileOutput("conv_bk_image.png", 0)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private int wallpaper() {
        // The frame is found through the service's window, because setInputView puts the view
        // there and not in an activity.
        View frame = ime.getWindow().getWindow().getDecorView().findViewById(R.id.main_keyboard_frame);
        return ((BitmapDrawable) frame.getBackground()).getBitmap().getPixel(0, 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void raisedResetFlagGivesAFreshInputView() throws Exception {
        saveWallpaper(0xffff0000);
        prefs.edit().putBoolean("pref_key_conv_enable_bkimage", true).commit();
        ime = Robolectric.buildService(LatinIME.class).create().get();
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(new EditorInfo(), false);
        // The first start shows the red wallpaper; saving blue and starting again still shows red,
        // because the existing view keeps its background.
        assertEquals(0xffff0000, wallpaper());
        saveWallpaper(0xff0000ff);
        ime.onStartInputView(new EditorInfo(), false);
        assertEquals(0xffff0000, wallpaper());
        prefs.edit().putBoolean("pref_theme_theme_reset_flag", true).commit();
        // With the reset flag raised, the next start builds a new view that loads the blue file
        // and writes the flag back as false; the default of true in the read proves the value was
        // stored, not removed.
        ime.onStartInputView(new EditorInfo(), false);
        assertEquals(0xff0000ff, wallpaper());
        assertFalse(prefs.getBoolean("pref_theme_theme_reset_flag", true));
    }

    @Test
    public void suggestedAppSlot() throws Exception {
        // With the lucky gift off, position 6 is the suggested-app slot, which opens a fixed
        // market page until a suggestion is configured.
        System.setProperty("umeng.yh_enable_lucky_gift", "false");
        open(start()).getChildAt(6).performClick();
        assertEquals("market://details?id=com.barleygame.guessemoji", next().getDataString());

        // The suggestion takes the form package:title, and its icon comes from the local server.
        System.setProperty("umeng.suggestapp", "com.x.y:XY");
        System.setProperty("umeng.suggestapp_icons", serveIcon());
        InputView v = start();
        // The first open starts the icon download, which is saved in the cache directory under the
        // package name; the next two opens close the popup and reopen it with the new title.
        open(v);
        waitUntil(() -> new File(app.getCacheDir(), "com.x.y.png").exists());
        open(v);
        GridView g = open(v);
        assertEquals("XY", title(g, 6));
        g.getChildAt(6).performClick();
        assertEquals("market://details?id=com.x.y", next().getDataString());

        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.x.y";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = "com.x.y";
        // Once the package is installed and a launcher activity resolves for it, the slot launches
        // that activity instead of opening the market page.
        shadowOf(app.getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.x.y";
        ri.activityInfo.name = "com.x.y.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.x.y"), ri);
        open(v).getChildAt(6).performClick();
        assertEquals("com.x.y.Main", next().getComponent().getClassName());

        // The purchased layout has no icon slot: its last item stays Rate.
        prefs.edit().putBoolean("pref_key_buy_status", true).commit();
        // With the purchase flag set, the popup built by a new start has six items.
        GridView pro = open(start());
        assertEquals("Rate", title(pro, 5));
        pro.getChildAt(5).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
    }

    @Test
    public void textLinkOpensTheMoreLinkAndCloses() {
        InputView v = start();
        open(v);
        popup().getContentView().findViewById(R.id.menu_textlink).performClick();
        assertEquals("https://play.google.com/store/search?q=pub:ExamplePublisher", next().getDataString());
        assertFalse(popup().isShowing());
        // The link property is read when the popup is opened again; the view is not rebuilt.
        System.setProperty("umeng.emojiboard_show_suggest_more", "http://127.0.0.1/more");
        open(v);
        popup().getContentView().findViewById(R.id.menu_textlink).performClick();
        assertEquals("http://127.0.0.1/more", next().getDataString());
    }

    @Test
    public void touchJustAboveTheKeysGoesToTheStrip() {
        InputView v = start();
        final List<Float> got = new ArrayList<Float>();
        v.findViewById(R.id.suggestion_strip_view).setOnTouchListener((view, e) -> got.add(e.getY()));
        int[] iv = new int[2];
        int[] kb = new int[2];
        v.getLocationOnScreen(iv);
        View keys = v.findViewById(R.id.keyboard_view);
        keys.getLocationOnScreen(kb);
        // top is the keyboard view's offset inside the input view; y = top + 2 lies in the keys'
        // top padding, and y = top + padding + 20 lies on the keys.
        int top = kb[1] - iv[1];
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, top + 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, top + 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, top + keys.getPaddingTop() + 20, 0));
        // Only the first gesture's DOWN and UP reach the strip; the strip sees them in its own
        // coordinates, so the y it gets is below its height.
        assertEquals(2, got.size());
        assertTrue(got.get(0) < v.findViewById(R.id.suggestion_strip_view).getHeight());
    }

    @Test
    public void giftAndIconItemsOpenTheAd() throws Exception {
        AdManager.setTestAds(Collections.singletonList(
                new AdResponse("com.ad.app", "Ad", serveIcon(), "http://127.0.0.1/ad", "b1", "0")));
        System.setProperty("umeng.yh_enable_icon_gift", "true");
        System.setProperty("umeng.suggestapp", "com.x.y:XY");
        InputView v = start();
        open(v);
        // Polls with a fresh grid() each round, since the grid is laid out again after each idle,
        // until position 7 reads Popular.
        waitUntil(() -> "Popular".equals(title(grid(), 7)));
        GridView g = grid();
        assertTrue(new File(app.getCacheDir(), "com.ad.app.png").exists());
        // The gift entry's next load brings another ad; the icon entry keeps the first.
        AdManager.setTestAds(Collections.singletonList(
                new AdResponse("com.ad.two", "Two", "", "http://127.0.0.1/two", "b2", "0")));
        // The gift item still opens the first ad after the canned list is swapped, shows the
        // market toast and logs its position.
        g.getChildAt(6).performClick();
        assertEquals("http://127.0.0.1/ad", next().getDataString());
        assertEquals("Market is opening...", ShadowToast.getTextOfLatestToast());
        assertTrue(logs().contains("position=quickentrygift"));
        assertTrue(logs().contains("event_click_quick_menu_gift_yh_ads"));
        // The icon item at position 7 also keeps the first ad, and its event logs that ad's title
        // and package.
        open(v).getChildAt(7).performClick();
        assertEquals("http://127.0.0.1/ad", next().getDataString());
        assertTrue(logs().contains("position=emojikeyboardicon"));
        assertTrue(logs().contains("event_click_quick_menu_icon_yh_ads {where=icon, title=Ad, pkg=com.ad.app}"));
    }
}
