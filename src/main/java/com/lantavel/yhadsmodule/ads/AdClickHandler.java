/*
 * Takes a chosen ad and sends the user to its final URL through the system's ACTION_VIEW handler.
 */
package com.lantavel.yhadsmodule.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the destination of a clicked ad. The app only uses the direct way (no web view, no
 * progress dialog): the ad's final URL is opened with ACTION_VIEW.
 */
public class AdClickHandler {
    private Context mContext;
    private IAdInfo mAdInfo;

    public AdClickHandler(Context context) {
        mContext = context;
    }

    // The web view, its event suffix and the progress dialog belong to the way the app does not use.
    public void setWebViewShow(boolean show) {
    }

    public void setEventSuffix(String suffix) {
    }

    public void setAdInfo(IAdInfo info) {
        // Must be called before jumpToClickDestinationUrl, which reads the ad's final URL.
        mAdInfo = info;
    }

    public void setIsShowProgressDialog(boolean show) {
    }

    public void jumpToClickDestinationUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdInfo.getFinalUrl()));
        // Needed to start an activity from a context that is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
