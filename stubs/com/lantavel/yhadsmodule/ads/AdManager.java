// Stand-in for the ad service's AdManager (the "YH" ad network client). It fetches nothing: a load
// reports onAdFail("no ad"), unless a test has handed it an ad list through setTestAds.
package com.lantavel.yhadsmodule.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private static List<AdResponse> sTestAds = null;

    private OnAdReceiveListener mListener;

    public AdManager(Context context) {
    }

    // The request settings go to the ad service, which this stand-in does not ask.
    public void setAdNum(int num) {
    }

    public void setStyle(int style) {
    }

    public void setToken(String token) {
    }

    public void setPackageName(String pkg) {
    }

    public void setIcc(String icc) {
    }

    public void setAdReceiveListener(OnAdReceiveListener l) {
        mListener = l;
    }

    /** Answers asynchronously on the main looper, like a network reply. */
    public void loadNewAd() {
        final OnAdReceiveListener l = mListener;
        final List<AdResponse> ads = sTestAds;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ads != null) {
                    l.onAdReceive(new ArrayList<AdResponse>(ads));
                } else {
                    l.onAdFail("no ad");
                }
            }
        });
    }

    /** For tests only: the list every later load delivers (null: back to "no ad"). */
    public static void setTestAds(List<AdResponse> ads) {
        sTestAds = ads;
    }
}
