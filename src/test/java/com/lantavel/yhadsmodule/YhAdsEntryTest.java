/*
 * Tests the ad entries YhAdsEntry and NewYhAdsEntry, with ads fed through AdManager.setTestAds.
 * Null there makes a load fail, and a list makes a load return that list. Loads complete only once
 * the main looper runs, so the tests idle before checking what an entry holds. Clicks are seen as
 * started activities, whose data is the ad link or a store page, and as logged events. clickGift()
 * reaches the same path through the font list's gift menu. setUp and tearDown clear the test ads
 * and the gift property so that no test affects the next.
 */
package com.lantavel.yhadsmodule;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.keyboard.settinglist.Fontsetting2PagesViewer;
import com.android.keyboard.theme.R;
import com.lantavel.yhadsmodule.ads.AdManager;
import com.lantavel.yhadsmodule.ads.AdResponse;
import com.lantavel.yhadsmodule.utils.AdsRecordItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YhAdsEntryTest {
    /**
     * A has a title and B's is empty, which shows the fall back to the default title.
     */
    private static final AdResponse A = new AdResponse("com.a", "Ad A", "", "http://127.0.0.1/a", "b1", "0");
    private static final AdResponse B = new AdResponse("com.b", "", "", "http://127.0.0.1/b", "b2", "1");
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AdManager.setTestAds(null);
    }

    @After
    public void tearDown() {
        AdManager.setTestAds(null);
        System.clearProperty("umeng.yh_enable_gift");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String logs() {
        return ShadowLog.getLogsForTag("MobclickAgent").toString();
    }

    // The font list's gift menu item.
    private String clickGift() {
        Fontsetting2PagesViewer a = Robolectric.buildActivity(Fontsetting2PagesViewer.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The idle lets work the screen posts at start run, and the clear drops what it started,
        // so next() sees only the gift click.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(a).clickMenuItem(R.id.gift);
        return next().getDataString();
    }

    @Test
    public void giftMenuOpensTheCurrentAd() {
        AdManager.setTestAds(Collections.singletonList(A));
        // With one test ad held, the gift opens that ad's own link.
        assertEquals("http://127.0.0.1/a", clickGift());
        assertEquals("Market is opening...", ShadowToast.getTextOfLatestToast());
        assertTrue(logs().contains("event_click_yh_ads_v2"));
        assertTrue(logs().contains("position=Fontsetting2PagesViewer"));
    }

    @Test
    public void withoutAdTheDefaultStorePageAndALoad() {
        // With no ad held, the gift opens a fixed store page, and setting the gift property to
        // false does not change that.
        assertEquals("market://details?id=com.barleygame.guessemoji", clickGift());
        System.setProperty("umeng.yh_enable_gift", "false");
        assertEquals("market://details?id=com.barleygame.guessemoji", clickGift());

        YhAdsEntry e = new YhAdsEntry();
        // Built with no test ads, so its first load fails: the title stays empty and the item's
        // package stays null.
        e.initYhAds(app, 1, 2, "");
        e.setDefaultPkg("com.def");
        e.setDefaultTitle("Def");
        idle();
        AdsRecordItem item = new AdsRecordItem();
        assertEquals("", e.getAdsTitle(item));
        assertNull(item.pkg);
        AdManager.setTestAds(Collections.singletonList(B));
        // No ad is held yet, so the click opens the store page of the default package set above.
        e.onClickAds();
        assertEquals("market://details?id=com.def", next().getDataString());
        idle();
        // The click's load brought B, whose empty title gives the default one.
        assertEquals("Def", e.getAdsTitle(item));
        assertEquals("com.b", item.pkg);
    }

    @Test
    public void receivedListReplacesTheOld() {
        AdManager.setTestAds(Collections.singletonList(A));
        YhAdsEntry e = new YhAdsEntry();
        e.initYhAds(app, 1, 2, "");
        // After this idle the entry holds A.
        idle();
        AdManager.setTestAds(Collections.singletonList(B));
        // The click opens the ad held at that moment, A, even though the test ads now hold B.
        e.onClickAds();
        assertEquals("http://127.0.0.1/a", next().getDataString());
        idle();
        assertEquals("com.b", e.getCurrentAds().getPackageName());
        // A failed load keeps the list.
        AdManager.setTestAds(null);
        e.loadAds();
        idle();
        assertEquals("com.b", e.getCurrentAds().getPackageName());
    }

    @Test
    public void newEntryKeepsLastListAndTellsItsListener() {
        final List<String> heard = new ArrayList<String>();
        // The listener records every load report in order, so the heard list shows the sequence of
        // loads.
        NewYhAdsEntry e = new NewYhAdsEntry();
        e.setOnAdReceiveListener(new NewYhAdsEntry.OnAdReceiveListener() {
            public void onAdReceive(List<AdResponse> list) {
                heard.add("got " + list.size());
            }

            public void onAdFail(String errorMsg) {
                heard.add("fail");
            }
        });
        e.initYhAds(app, 2, "", 0, "token");
        idle();
        // Before any ad has arrived, a click starts nothing.
        e.onClickAds();
        assertNull(next());
        AdManager.setTestAds(Arrays.asList(A, B));
        idle();
        e.loadAds();
        idle();
        // The last report is the two-ad list from loadAds(); both failures come from earlier
        // loads, made while no test ads were set.
        assertEquals(Arrays.asList("fail", "fail", "got 2"), heard);
        // The current ad is the first one in the list, so the title is A's.
        assertEquals("Ad A", e.getAdsTitle(new AdsRecordItem()));
        assertTrue(logs().contains("event_got_ads_over_v2"));
        e.onClickAds();
        assertEquals("http://127.0.0.1/a", next().getDataString());
    }
}
