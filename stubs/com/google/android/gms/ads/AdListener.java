// Stand-in for the Google Mobile Ads (Play Services) ad listener; callbacks do nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
