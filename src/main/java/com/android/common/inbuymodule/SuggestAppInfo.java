package com.android.common.inbuymodule;

/**
 * One suggested app of the quick menu: package, title and icon URL.
 */
public class SuggestAppInfo {
    public String mPkg;
    private String mTitle;
    private String mIconUrl;

    public SuggestAppInfo(String pkg, String title, String iconUrl) {
        mPkg = pkg;
        mTitle = title;
        mIconUrl = iconUrl;
    }

    public String getPackageName() {
        return mPkg;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getIconUrl() {
        return mIconUrl;
    }
}
