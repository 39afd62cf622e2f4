/*
 * Loads ads through an AdManager, keeps the latest received batch, and opens the first cached ad
 * when a click comes in. initYhAds must run first, because it creates the manager, click handler
 * and list, registers the internal listener and starts the first load. Each received batch
 * replaces mList, is forwarded to the optional outside listener, and is reported with the first
 * ad's package and bid; failures are only forwarded. Clicks and title lookups both read element 0
 * of mList, and every click starts a new load.
 */
package com.lantavel.yhadsmodule;

import android.content.Context;
import android.widget.Toast;

import com.lantavel.yhadsmodule.ads.AdClickHandler;
import com.lantavel.yhadsmodule.ads.AdManager;
import com.lantavel.yhadsmodule.ads.AdResponse;
import com.lantavel.yhadsmodule.ads.IAdInfo;
import com.lantavel.yhadsmodule.utils.AdsRecordItem;
import com.lantavel.yhadsmodule.utils.UpdateVersion;

import java.util.ArrayList;
import java.util.List;

public class NewYhAdsEntry extends YhAdsEntry {

    /**
     * The internal listener reads this field on every callback, so a listener set after initYhAds
     * still gets later results; while it is null, events are dropped.
     */
    private OnAdReceiveListener mOnAdReceiveListener;

    /**
     * Created only in initYhAds; onClickAds and getAdsTitle read it, so they need initYhAds to
     * have run.
     */
    private List<AdResponse> mList;

    public void initYhAds(Context context, int adNum, String icc, int style, String token) {
        try {

            // The list exists before the listener is registered, so the first callback has
            // somewhere to store its batch.
            mList = new ArrayList<AdResponse>();

            mContext = context.getApplicationContext();
            mAdManager = new AdManager(context);
            mAdManager.setAdNum(adNum);
            mAdManager.setStyle(style);
            mAdManager.setToken(token);
            mAdManager.setPackageName("");
            // A null or empty icc is never passed, which leaves the manager's own setting in
            // place.
            if (null != icc && icc.length() > 0) {
                mAdManager.setIcc(icc);
            }
            mAdClickHandler = new AdClickHandler(context);
            mAdClickHandler.setWebViewShow(false);
            // The listener is registered before loadNewAd so the results of this first load reach
            // mList.
            setAdReceiveListener();
            mAdManager.loadNewAd();
            mStartTime = System.currentTimeMillis();
        } catch (Exception e) {
            // A setup failure reaches the outside listener only if it was set before initYhAds was
            // called.
            e.printStackTrace();
            if (mOnAdReceiveListener != null) {
                mOnAdReceiveListener.onAdFail("error");
            }
        }
    }

    @Override
    public void loadAds() {
        mAdManager.loadNewAd();
        mStartTime = System.currentTimeMillis();
    }

    private void setAdReceiveListener() {
        com.lantavel.yhadsmodule.ads.OnAdReceiveListener listener = new com.lantavel.yhadsmodule.ads.OnAdReceiveListener() {

            @Override
            public void onAdReceive(List<AdResponse> list) {
                // Clearing before addAll replaces the old batch rather than appending to it; an
                // empty batch empties mList, so the next click only reloads.
                mList.clear();
                mList.addAll(list);
                // The outside listener is told after mList is refreshed, so getAdsTitle called
                // from inside it uses the new list.
                if (mOnAdReceiveListener != null) {
                    mOnAdReceiveListener.onAdReceive(list);
                }
                IAdInfo ads = chooseAds();
                if (ads != null) {
                    AdsRecordItem info = new AdsRecordItem();

                    info.finalurl = ads.getFinalUrl();
                    info.pkg = ads.getPackageName();
                    info.bid = ads.getBid();

                    UpdateVersion.onEventGotAdsOverV2(mContext, info.pkg, info.bid, "",
                            ads.getPreload(), getCountry(mContext), mPosition);
                }
            }

            @Override
            public void onAdFail(String errorMsg) {
                if (mOnAdReceiveListener != null) {
                    mOnAdReceiveListener.onAdFail(errorMsg);
                }
            }

        };
        mAdManager.setAdReceiveListener(listener);
    }

    @Override
    public void onClickAds() {
        // With nothing cached, a click does nothing but start a new load.
        if (mList.size() > 0) {
            if (mAdClickHandler == null) {
                mAdClickHandler = new AdClickHandler(mContext);
            }
            if (mContext != null) {
                Toast.makeText(mContext, "Market is opening...", Toast.LENGTH_LONG).show();
            }
            // mList is non-empty here, so this is element 0 of the latest batch.
            IAdInfo clickads = chooseAds();
            // The handler is reconfigured on every click because it may have just been created
            // with default settings.
            mAdClickHandler.setEventSuffix("_v2");
            mAdClickHandler.setAdInfo(clickads);
            mAdClickHandler.setWebViewShow(false);
            mAdClickHandler.setIsShowProgressDialog(false);
            mAdClickHandler.jumpToClickDestinationUrl();
            AdsRecordItem info = new AdsRecordItem();
            info.finalurl = clickads.getFinalUrl();
            info.pkg = clickads.getPackageName();
            info.bid = clickads.getBid();
            info.status = "directgo";
            UpdateVersion.onEventClickYhAdsV2(mContext, info.pkg, "", info.bid,
                    info.status,
                    getCountry(mContext),
                    info.finalurl, mPosition);
            // A new load after each click means the next click or title lookup may use a different
            // first ad.
            loadAds();
        } else {
            loadAds();
        }

    }

    public void setOnAdReceiveListener(OnAdReceiveListener l) {
        mOnAdReceiveListener = l;
    }

    public interface OnAdReceiveListener {
        public void onAdReceive(List<AdResponse> list);

        public void onAdFail(String errorMsg);
    }

    @Override
    public String getAdsTitle(AdsRecordItem info) {
        String ret = "";
        // Returns "" when no batch is cached or the first entry is null.
        if (mList.size()>0) {
            IAdInfo ads = chooseAds();
            if (ads!=null) {
                ret = adsNoEmptyTitle(ads,info);
            }
        }
        return ret;
    }

    /**
     * Always picks index 0; for example, a batch of three ads yields the first one, and an empty
     * list yields null.
     */
    private IAdInfo chooseAds() {
        IAdInfo ads = null;
        if (mList.size() > 0) {
            ads = mList.get(0);
        }
        return ads;
    }
}
