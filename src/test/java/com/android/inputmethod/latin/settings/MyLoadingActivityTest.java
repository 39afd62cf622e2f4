/*
 * Robolectric tests for the launcher splash and the activities around it. The splash chooses a
 * loader from a system property, or loads nothing when the SIM country or locale rules it out,
 * then waits until each loader reports done or a time limit passes, and then starts the settings
 * home and finishes. ImageLoading keeps its listeners statically, so setUp clears them and
 * tearDown restores the locale and the loader property. The log helper and next() read what the
 * activities logged and started.
 */
package com.android.inputmethod.latin.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loading.module.BaseLoading;
import com.loading.module.ImageLoading;
import com.loading.module.LoadingListener;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyLoadingActivityTest {
    /**
     * Saved so tearDown can restore it after a test changes the qualifiers to zh-rCN.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        // The listener list and the after-loading listener are static, so a listener left by one
        // test would otherwise keep the next splash waiting.
        ImageLoading.removeAllListener();
        ImageLoading.setAfterLoadingListener(null);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        System.clearProperty("umeng.fullscreen_ads_type_more");
    }

    /**
     * Joins only the messages, one per line, so matches() with (?s) can span several entries.
     */
    private static String log(String tag) {
        StringBuilder b = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            b.append(item.msg).append('\n');
        }
        return b.toString();
    }

    private static String next() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null when nothing was started, which the timeout test relies on.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void adsPathShowsSplashThenOpensSettings() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The launcher intent must resolve to the splash first, so the splash is what a user
        // opens.
        assertEquals(MyLoadingActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        ActivityController<MyLoadingActivity> c = Robolectric.buildActivity(MyLoadingActivity.class).setup();
        MyLoadingActivity splash = c.get();
        LinearLayout root = (LinearLayout) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(((ImageView) root.getChildAt(0)).getDrawable());
        assertEquals("Emoji Keyboard Themes", ((TextView) root.getChildAt(1)).getText().toString());
        assertTrue(log("FbNativeAds").contains("no ad for placeholder-native"));
        assertTrue(log("MobclickAgent").contains("action=onCreate:load"));
        assertTrue(log("MobclickAgent").contains("action=onResume"));
        // Back while ads load is logged as an exit event before the splash closes.
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(log("MobclickAgent").matches("(?s).*event_exitads_position \\{.*position=onBackPressed.*"));

        // Idling runs the posted finish, which starts settings and finishes the splash.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingsActivity.class.getName(), next());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlineConfigChoosesTheLoader() {
        System.setProperty("umeng.fullscreen_ads_type_more", "admob_fullscreen");
        Robolectric.buildActivity(MyLoadingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingsActivity.class.getName(), next());
        // With this property the Admob loader runs and the native loader is never used, so its log
        // stays empty.
        assertTrue(log("AdmobAds").contains("no ad for placeholder-interstitial-admob"));
        assertTrue(log("FbNativeAds").isEmpty());

        // An ad type that loads nothing ends the splash at once.
        System.setProperty("umeng.fullscreen_ads_type_more", "fullscreen_ogury");
        // This type registers no loader, so the splash ends on the next idle; the Admob log keeps
        // only the one entry from the first splash.
        Activity splash = Robolectric.buildActivity(MyLoadingActivity.class).setup().get();
        assertEquals(1, ShadowLog.getLogsForTag("AdmobAds").size());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals(SettingsActivity.class.getName(), next());
    }

    /** A loader that never reports back. */
    public static class SilentAdsSplash extends MyLoadingActivity {
        /**
         * Registers a listener whose onStartLoading never calls onLoadingDone, so only the time
         * limit can end the splash.
         */
        @Override
        protected void onFillFbNative(String id) {
            ImageLoading.addListener(new LoadingListener() {
                public void onStartLoading(BaseLoading splash) {
                }
            });
        }
    }

    @Test
    public void splashWaitsForLoadersAtMostLoadAdsTime() {
        Activity splash = Robolectric.buildActivity(SilentAdsSplash.class).setup().get();
        // At 4900 ms nothing has started; 100 ms more makes 5000 ms, when the limit starts
        // settings and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(next());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(SettingsActivity.class.getName(), next());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noAdsPathOpensSettingsAtOnce() {
        Context app = RuntimeEnvironment.getApplication();
        // A SIM country of "cn" takes the no-load path inside create: the splash finishes at once
        // and logs onCreate:noload.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cn");
        Activity splash = Robolectric.buildActivity(MyLoadingActivity.class).create().get();
        assertTrue(splash.isFinishing());
        assertEquals(SettingsActivity.class.getName(), next());
        assertTrue(log("MobclickAgent").contains("action=onCreate:noload"));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        // A zh-rCN locale skips loading even with a "us" SIM, shown by an empty native-ads log.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        splash = Robolectric.buildActivity(MyLoadingActivity.class).create().get();
        assertTrue(splash.isFinishing());
        assertEquals(SettingsActivity.class.getName(), next());
        assertTrue(ShadowLog.getLogsForTag("FbNativeAds").isEmpty());
    }

    @Test
    public void secondSplashOpensSettings() {
        Activity splash = Robolectric.buildActivity(AdsLoadingActivity.class).setup().get();
        assertNull(next());
        // The second splash starts nothing right away and opens settings after one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SettingsActivity.class.getName(), next());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void dummyClosesAtOnce() {
        // Finishes during create.
        assertTrue(Robolectric.buildActivity(DummyActivity.class).create().get().isFinishing());
    }
}
