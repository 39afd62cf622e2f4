/*
 * Static helpers over the MobclickAgent analytics agent: one asks for an online config refresh and
 * then reads a key, the other two report activity resume and pause.
 */
package com.android.common.inbuymodule;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class TrackerWrapper {
    public static String getOnlineKeyValue(Context ctx, String key)
    {
        MobclickAgent.updateOnlineConfig(ctx);
        return MobclickAgent.getConfigParams(ctx,key);
    }


    /**
     * Pair each resume call with a pause call for the same context.
     */
    public static void resume(Context context)
    {
        MobclickAgent.onResume(context);
    }

    public static void pause(Context context)
    {
        MobclickAgent.onPause(context);
    }

}
