package com.android.common.inbuymodule;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Shows the ad container when an ad loaded and hides it when loading failed; logs both.
 */
public class ToastAdListener extends AdListener {
    private static final String TAG = "ToastAdListener";
    private View mView = null;

    public ToastAdListener(Context context) {
    }

    public void setView(View view) {
        mView = view;
    }

    @Override
    public void onAdLoaded() {
        Log.d(TAG, "onAdLoaded");
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.d(TAG, "onAdFailedToLoad " + errorCode);
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }
}
