package com.android.common.inbuymodule;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.common.inbuymodule.bill.IabHelper;

/**
 * In-app billing singleton: sets up billing and runs the upgrade purchase. Only a purchase that
 * IabHelper reports successful sets the buy status.
 */
public class InappBuy {
    private static final String TAG = "InappBuy";
    static final String SKU_UPGRADE = "upgrade_pro";
    static final int RC_REQUEST = 10001;
    private static InappBuy sInstance = null;

    private final Context mContext;
    private IabHelper mHelper = null;
    private boolean mActive = false;

    private final IabHelper.OnIabPurchaseFinishedListener mPurchaseListener =
            new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(boolean success, String sku) {
            Log.d(TAG, "purchase " + sku + ": " + success);
            if (success) {
                PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                        .putBoolean(UpdateVersion.PREF_BUY_STATUS, true).commit();
            }
        }
    };

    private InappBuy(Context context) {
        mContext = context.getApplicationContext();
    }

    public static InappBuy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InappBuy(context);
        }
        return sInstance;
    }

    public boolean isActive() {
        return mActive;
    }

    public IabHelper getHelper() {
        return mHelper;
    }

    /** Sets up billing, then asks whether the upgrade is already owned. */
    public void onInAppBilling() {
        mHelper = new IabHelper(mContext);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(boolean success) {
                mActive = success;
                if (success) {
                    mHelper.queryOwned(SKU_UPGRADE, mPurchaseListener);
                }
            }
        });
    }

    public void onUpgradeAppButtonClicked(Activity act) {
        if (mHelper == null) {
            onInAppBilling();
        }
        if (!mActive) {
            Log.d(TAG, "billing not set up");
            return;
        }
        mHelper.launchPurchaseFlow(act, SKU_UPGRADE, RC_REQUEST, mPurchaseListener);
    }
}
