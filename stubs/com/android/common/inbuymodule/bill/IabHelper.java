// Stand-in for the Google Play in-app billing helper. It always answers unpaid: setup succeeds,
// but every purchase fails and nothing is owned.
package com.android.common.inbuymodule.bill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IabHelper {
    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(boolean success);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(boolean success, String sku);
    }

    public IabHelper(Context context) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(true);
    }

    /** Answers whether sku is owned: never. */
    public void queryOwned(String sku, OnIabPurchaseFinishedListener listener) {
        listener.onIabPurchaseFinished(false, sku);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) {
        Log.i(TAG, "purchase " + sku + " (" + requestCode + "): failed");
        listener.onIabPurchaseFinished(false, sku);
    }

    /** True when the result belongs to the purchase flow (request code 10001). */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == 10001;
    }
}
