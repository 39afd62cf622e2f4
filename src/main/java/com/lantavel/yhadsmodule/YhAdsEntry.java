/*
 * Keeps one ad slot for the gift entry. initYhAds sets up an AdManager for one ad at a time and
 * starts the first load; the receive listener swaps the new list into mAdsList, and only its first
 * entry is used. onClickAds opens that ad through AdClickHandler, records a click event and loads
 * again, or installs the default package when no ad has arrived. initYhAds must come before any
 * other call, since the manager and handler are created only there.
 */
package com.lantavel.yhadsmodule;

import android.content.Context;
import android.widget.Toast;

import com.lantavel.common.utilsmodule.AppUtils;
import com.lantavel.yhadsmodule.ads.AdClickHandler;
import com.lantavel.yhadsmodule.ads.AdManager;
import com.lantavel.yhadsmodule.ads.AdResponse;
import com.lantavel.yhadsmodule.ads.AdsImgFetchTask;
import com.lantavel.yhadsmodule.ads.AsyncTasks;
import com.lantavel.yhadsmodule.ads.IAdInfo;
import com.lantavel.yhadsmodule.ads.OnAdReceiveListener;
import com.lantavel.yhadsmodule.utils.AdsRecordItem;
import com.lantavel.yhadsmodule.utils.UpdateVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * The "gift" ad entry: loads ads, keeps the last received list and acts on its first ad; with no
 * ad it promotes the default package.
 */
public class YhAdsEntry {

    protected Context mContext;
    protected AdManager mAdManager;
    protected AdClickHandler mAdClickHandler;
    /**
     * Time of the last load request, set on every loadAds.
     */
    protected long mStartTime;
    protected String mPosition;

    /**
     * Starts empty, so getCurrentAds gives null before the first response; each response replaces
     * the whole list.
     */
    private List<AdResponse> mAdsList = new ArrayList<AdResponse>();
    private String mDefaultPkg;
    private String mDefaultTitle;
    private String mAdsIconPath;
    private AdsImgFetchTask.OnGetFinishListener mFetchAdsIconCb;

    public YhAdsEntry() {
    }

    /**
     * appId and slotId name this placement to the ad service; icc is set only when non-empty.
     */
    public void initYhAds(Context context, int appId, int slotId, String icc) {
        // The application context is kept for toasts and events, while the manager and click
        // handler get the context as passed.
        mContext = context.getApplicationContext();
        mAdManager = new AdManager(context);
        // One ad per load, so the list normally holds a single entry.
        mAdManager.setAdNum(1);
        // For example appId 12 and slotId 3 give the token "12_3".
        mAdManager.setToken(appId + "_" + slotId);
        mAdManager.setPackageName("");
        if (null != icc && icc.length() > 0) {
            mAdManager.setIcc(icc);
        }
        mAdClickHandler = new AdClickHandler(context);
        mAdClickHandler.setWebViewShow(false);
        mAdManager.setAdReceiveListener(new OnAdReceiveListener() {
            @Override
            public void onAdReceive(List<AdResponse> list) {
                mAdsList = list;
            }

            @Override
            public void onAdFail(String errorMsg) {
                // The previous list stays in use.
            }
        });
        // Starts the first load at once, so an ad may be ready by the first click.
        loadAds();
    }

    public void setDefaultPkg(String pkg) {
        mDefaultPkg = pkg;
    }

    public void setDefaultTitle(String title) {
        mDefaultTitle = title;
    }

    public void setPosition(String position) {
        mPosition = position;
    }

    public void loadAds() {
        mAdManager.loadNewAd();
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Opens the current ad, or the default package's store page when none is loaded, then loads
     * again.
     */
    public void onClickAds() {
        IAdInfo ads = getCurrentAds();
        if (ads == null) {
            // The default package comes from setDefaultPkg, which should run before a click.
            com.android.common.inbuymodule.UpdateVersion.install(mContext, mDefaultPkg);
            loadAds();
            return;
        }
        Toast.makeText(mContext, "Market is opening...", Toast.LENGTH_LONG).show();
        // The handler is set up fresh each click, then opens the ad's final URL.
        mAdClickHandler.setEventSuffix("_v2");
        mAdClickHandler.setAdInfo(ads);
        mAdClickHandler.setWebViewShow(false);
        mAdClickHandler.setIsShowProgressDialog(false);
        mAdClickHandler.jumpToClickDestinationUrl();
        // Recorded with an empty extra and the status "directgo".
        UpdateVersion.onEventClickYhAdsV2(mContext, ads.getPackageName(), "", ads.getBid(),
                "directgo", getCountry(mContext), ads.getFinalUrl(), mPosition);
        // Loads again after each click, so a later click may show a newer ad.
        loadAds();
    }

    /**
     * Returns the current ad's title and fills info, or "" when no ad is loaded.
     */
    public String getAdsTitle(AdsRecordItem info) {
        // With no ad, info is left unchanged; with one, info must not be null.
        IAdInfo ads = getCurrentAds();
        if (ads == null) {
            return "";
        }
        return adsNoEmptyTitle(ads, info);
    }

    public IAdInfo getCurrentAds() {
        if (mAdsList.size() > 0) {
            return mAdsList.get(0);
        }
        return null;
    }

    public void setAdsIconPath(String dir) {
        mAdsIconPath = dir;
    }

    public String getAdsIconPath() {
        return mAdsIconPath;
    }

    public void setFetchAdsIconCb(AdsImgFetchTask.OnGetFinishListener l) {
        mFetchAdsIconCb = l;
    }

    /**
     * Downloads the ad's icon to getAdsIconPath() + pkg + ".png"; the callback runs when it is saved.
     */
    public void saveAdsIcon(IAdInfo ads) {
        // The directory is joined to the name as a plain string, so it needs a trailing separator:
        // "/x/icons/" and "com.a" give "/x/icons/com.a.png".
        AdsImgFetchTask task = new AdsImgFetchTask(ads, getAdsIconPath());
        task.setOnFinish(mFetchAdsIconCb);
        // The icon URL goes to the task as its only parameter.
        AsyncTasks.safeExecuteOnExecutor(task, ads.getIconUrl());
    }

    protected String getCountry(Context context) {
        return AppUtils.getCountry(context);
    }

    /**
     * The ad's title, or the default title when the ad has none; fills info with the ad.
     */
    protected String adsNoEmptyTitle(IAdInfo ads, AdsRecordItem info) {
        String title = ads.getTitle();
        if (title == null || title.length() == 0) {
            // A null default title also gives "".
            title = mDefaultTitle != null ? mDefaultTitle : "";
        }
        // status is not filled here.
        info.pkg = ads.getPackageName();
        info.title = title;
        info.finalurl = ads.getFinalUrl();
        info.bid = ads.getBid();
        return title;
    }
}
