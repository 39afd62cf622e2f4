// Stand-in for the Umeng analytics SDK (sessions, custom events, online config parameters).
// Events and sessions are recorded to android.util.Log (tag "MobclickAgent"); online parameters
// are the system properties "umeng.<key>", "" when unset.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    /**
     * Only logs here, whereas Umeng's SDK fetches online parameters from its server;
     * getConfigParams never reflects this call.
     */
    public static void updateOnlineConfig(Context context) {
        Log.i(TAG, "updateOnlineConfig");
    }

    public static String getConfigParams(Context context, String key) {
        return System.getProperty("umeng." + key, "");
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "onEvent " + eventId + " " + map);
    }
}
