// Stand-in for the AdMob fullscreen (interstitial) ad loader of the splash. It loads no ad and
// reports "no ad" to the splash at once (posted on the main thread), so the splash flow ends.
package com.admob.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.loading.module.BaseLoading;
import com.loading.module.LoadingListener;

public class AdmobAds implements LoadingListener {
    private final String mAdUnitId;

    public AdmobAds(Context context, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    @Override
    public void onStartLoading(final BaseLoading splash) {
        Log.i("AdmobAds", "no ad for " + mAdUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                splash.onLoadingDone(AdmobAds.this);
            }
        });
    }
}
