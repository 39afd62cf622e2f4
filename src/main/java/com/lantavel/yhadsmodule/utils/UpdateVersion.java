package com.lantavel.yhadsmodule.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Analytics events of the ad module (not com.android.common.inbuymodule.UpdateVersion).
 */
public class UpdateVersion {

    public static void onEventGotAdsOverV2(Context context, String pkg, String bid, String extra,
            String preload, String country, String position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pkg", pkg);
        map.put("bid", bid);
        map.put("extra", extra);
        map.put("preload", preload);
        map.put("country", country);
        map.put("position", position);
        MobclickAgent.onEvent(context, "event_got_ads_over_v2", map);
    }

    public static void onEventClickYhAdsV2(Context context, String pkg, String extra, String bid,
            String status, String country, String finalUrl, String position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pkg", pkg);
        map.put("extra", extra);
        map.put("bid", bid);
        map.put("status", status);
        map.put("country", country);
        map.put("url", finalUrl);
        map.put("position", position);
        MobclickAgent.onEvent(context, "event_click_yh_ads_v2", map);
    }
}
