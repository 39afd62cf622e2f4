// Stand-in for the Facebook Audience Network native ad loader of the splash. It loads no ad and
// reports "no ad" to the splash at once (posted on the main thread), so the splash flow ends.
package com.fbnative.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.loading.module.BaseLoading;
import com.loading.module.LoadingListener;

public class FbNativeAds implements LoadingListener {
    private final String mPlacementId;

    public FbNativeAds(Context context, String placementId) {
        mPlacementId = placementId;
    }

    @Override
    public void onStartLoading(final BaseLoading splash) {
        Log.i("FbNativeAds", "no ad for " + mPlacementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                splash.onLoadingDone(FbNativeAds.this);
            }
        });
    }
}
