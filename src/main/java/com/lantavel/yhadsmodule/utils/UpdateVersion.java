/*
 * Sends the ad module's two analytics events with fixed names and parameter keys.
 */
package com.lantavel.yhadsmodule.utils;

import android.content.Context;

/**
 * Analytics events of the ad module (not com.android.common.inbuymodule.UpdateVersion, whose
 * event helper they go through).
 */
public class UpdateVersion {

    public static void onEventGotAdsOverV2(Context context, String pkg, String bid, String extra,
            String preload, String country, String position) {
        // Arguments after the event name alternate between key and value.
        com.android.common.inbuymodule.UpdateVersion.event(context, "event_got_ads_over_v2",
                "pkg", pkg, "bid", bid, "extra", extra, "preload", preload, "country", country,
                "position", position);
    }

    public static void onEventClickYhAdsV2(Context context, String pkg, String extra, String bid,
            String status, String country, String finalUrl, String position) {
        // The final URL is sent under the key "url".
        com.android.common.inbuymodule.UpdateVersion.event(context, "event_click_yh_ads_v2",
                "pkg", pkg, "extra", extra, "bid", bid, "status", status, "country", country,
                "url", finalUrl, "position", position);
    }
}
