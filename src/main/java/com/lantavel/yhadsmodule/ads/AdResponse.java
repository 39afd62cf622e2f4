/*
 * Carries the fields of one ad under IAdInfo, so the rest of the module never depends on this
 * class.
 */
package com.lantavel.yhadsmodule.ads;

/**
 * Plain data holder of one received ad.
 */
public class AdResponse implements IAdInfo {
    private String mPackageName;
    private String mTitle;
    private String mIconUrl;
    private String mFinalUrl;
    private String mBid;
    private String mPreload;

    /**
     * Arguments are stored in this order, with finalUrl before bid.
     */
    public AdResponse(String packageName, String title, String iconUrl, String finalUrl,
            String bid, String preload) {
        mPackageName = packageName;
        mTitle = title;
        mIconUrl = iconUrl;
        mFinalUrl = finalUrl;
        mBid = bid;
        mPreload = preload;
    }

    @Override
    public String getPackageName() {
        // Read for the store install, the event record and the icon file name.
        return mPackageName;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getIconUrl() {
        return mIconUrl;
    }

    @Override
    public String getFinalUrl() {
        // The URL opened when the ad is clicked.
        return mFinalUrl;
    }

    @Override
    public String getBid() {
        return mBid;
    }

    @Override
    public String getPreload() {
        return mPreload;
    }
}
