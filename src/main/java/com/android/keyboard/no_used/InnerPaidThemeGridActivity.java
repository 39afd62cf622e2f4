/*
 * Shows the inherited theme grid filled from the paid theme table, and runs in-app billing and a
 * full-screen interstitial around it. On creation, billing starts when the user is not yet known
 * as a buyer. The purchase activity result goes to the billing helper, after which an interstitial
 * that has already loaded may be shown. mPaidThemes and ADS_FULLSCREEN are static, so they outlive
 * any one activity instance.
 */
package com.android.keyboard.no_used;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.common.inbuymodule.InappBuy;
import com.android.common.inbuymodule.ToastAdListener;
import com.android.common.inbuymodule.UpdateVersion;
import com.android.common.inbuymodule.bill.IabHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InnerPaidThemeGridActivity extends InnerThemeGridActivity {

    private static final String TAG = "InappBuy";

    /**
     * Must be set before launch: the base onCreate reads its length through getThemes, so null
     * makes creation fail.
     */
    public static String[][] mPaidThemes = null;

    /**
     * Static, so an id from one launch stays in use for later launches whose intent carries none.
     */
    private static String ADS_FULLSCREEN = "";

    private InterstitialAd mInterstitial = null;
    /**
     * Set by the ad listener callbacks; the interstitial is shown only while this is true.
     */
    private boolean mLoadFinish = false;


    @Override
    protected String[][] getThemes() {
        return mPaidThemes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first: it fills mThemes and reads the buystatus extra that getStatus checks
        // below.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String adsid_full = intent.getStringExtra("adsid_full");
        if(adsid_full != null && adsid_full.length() > 0) {
            ADS_FULLSCREEN = adsid_full;
        }

        // Check for In-app Billing. So check the version first.
        if(!InappBuy.getInstance(this).isActive() && !getStatus()) {
            InappBuy.getInstance(this).onInAppBilling();
        }
    }

    protected boolean isPaidTheme(String pkg) {
        //All the IME listed here are payment
        boolean isPaidIme = false;
        if(mThemes == null)
            return isPaidIme;

        // Compares the first column of each row, ignoring case; since mThemes is the paid table
        // here, any listed entry counts as paid.
        for(int i=0; i<mThemes.length; i++){
            if(mThemes[i][0].equalsIgnoreCase(pkg)){
                isPaidIme = true;
                break;
            }
        }

        return isPaidIme;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!getStatus() && ADS_FULLSCREEN.length()>0){
        }
    }

    private void loadFullscreenAds(Context context) {
        // The online key can switch interstitials off; false in any letter case returns before
        // anything is created.
        String show = UpdateVersion.getOnlineKeyValue(context, "publish-allow-fullscreen");
        if(show.equalsIgnoreCase("false") || show.equalsIgnoreCase("false")){
            return ;
        }

        // Built and wired once per activity; later calls only issue a new load request, and an
        // online unit id takes precedence over ADS_FULLSCREEN.
        if(mInterstitial == null){
            mInterstitial = new InterstitialAd(this);
            show = UpdateVersion.getOnlineKeyValue(context, "publish-adsid-fullscreen");
            if(show.length() > 0){
                mInterstitial.setAdUnitId(show);
            }else{
                mInterstitial.setAdUnitId(ADS_FULLSCREEN);
            }

            mInterstitial.setAdListener(new ToastAdListener(this){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mLoadFinish = true;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    mLoadFinish = false;
                }

            });
        }

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        mInterstitial.loadAd(adRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001) {
        Log.e(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        IabHelper helper = InappBuy.getInstance(this).getHelper();
        if (helper == null) return;

        // Pass on the activity result to the helper for handling
        if (!helper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }


            // Only non-buyers see it, and only once the listener has reported a load and the ad
            // still reports loaded.
            if(!getStatus() && mInterstitial != null && mLoadFinish){
                if (mInterstitial.isLoaded()) {
                    mInterstitial.show();
                }
            }

        }
    }

}
