package com.lantavel.yhadsmodule.ads;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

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
        File file = new File(mDir + mAds.getPackageName() + ".png");
        File tmp = new File(file.getPath() + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new URL(params[0]).openStream();
            out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            out = null;
            return tmp.renameTo(file);
        } catch (Exception e) {
            Log.d("AdsImgFetchTask", "icon download failed", e);
            tmp.delete();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (ok && mListener != null) {
            mListener.onFinish(mAds);
        }
    }
}
