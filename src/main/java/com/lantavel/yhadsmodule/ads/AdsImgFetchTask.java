/*
 * Fetches one ad icon in the background and tells the listener on the main thread when it is
 * stored. The task's single parameter is the icon URL, and the target file comes from the
 * directory and the ad's package name. HttpImgFetchTask.fetch does the download.
 */
package com.lantavel.yhadsmodule.ads;

import android.os.AsyncTask;

import com.android.common.httpicon.HttpImgFetchTask;

import java.io.File;

/**
 * Downloads an ad's icon (the URL given to execute) to dir + pkg + ".png", then tells the
 * listener. The file gets its name only when complete, so a partial download is never taken
 * for a cached icon.
 */
public class AdsImgFetchTask extends AsyncTask<String, Void, Boolean> {

    public interface OnGetFinishListener {
        void onFinish(IAdInfo ads);
    }

    private IAdInfo mAds;
    private String mDir;
    private OnGetFinishListener mListener;

    public AdsImgFetchTask(IAdInfo ads, String dir) {
        mAds = ads;
        mDir = dir;
    }

    public void setOnFinish(OnGetFinishListener l) {
        mListener = l;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Only the first parameter is used.
        return HttpImgFetchTask.fetch(params[0], new File(mDir + mAds.getPackageName() + ".png"));
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // The listener is called only on success; onPostExecute always runs on the main thread.
        if (ok && mListener != null) {
            mListener.onFinish(mAds);
        }
    }
}
