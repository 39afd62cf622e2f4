/*
 * Shows a splash while the registered ad loaders work, then ends it exactly once. onCreate copies
 * the static loaders into mPending, posts a timeout and starts each loader. Each loader calls
 * onLoadingDone when finished, and the splash ends on the last of these or on the timeout,
 * whichever comes first. endLoading then calls the after-loading listener and finishes the
 * activity.
 */
package com.loading.module;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

/**
 * Splash that runs the added ad loaders, waits for them at most LOADADS_TIME seconds, then calls
 * the AfterLoadingListener once and finishes.
 */
public abstract class BaseLoading extends Activity {

    public interface AfterLoadingListener {
        void afterDismissedAds();
    }

    /**
     * In seconds; static and protected so a subclass can change it before onCreate.
     */
    protected static int LOADADS_TIME = 5;
    // Static: the loaders and the listener outlive one launch of the splash.
    private static ArrayList<LoadingListener> sListeners = new ArrayList<LoadingListener>();
    private static AfterLoadingListener sAfterLoadingListener = null;

    protected Handler mHandler;
    private ArrayList<LoadingListener> mPending;
    private boolean mDone = false;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            endLoading();
        }
    };

    public static void addListener(LoadingListener listener) {
        sListeners.add(listener);
    }

    public static void removeAllListener() {
        sListeners.clear();
    }

    public static void setAfterLoadingListener(AfterLoadingListener listener) {
        sAfterLoadingListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass may supply its own handler before calling super.onCreate.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // A copy, so loaders added or removed later do not change this launch.
        mPending = new ArrayList<LoadingListener>(sListeners);
        // With no loaders there is nothing to wait for.
        mHandler.postDelayed(mTimeout, mPending.isEmpty() ? 0 : LOADADS_TIME * 1000L);
        // Iterates over a copy because a loader may call onLoadingDone during onStartLoading,
        // which removes it from mPending.
        for (LoadingListener l : new ArrayList<LoadingListener>(mPending)) {
            l.onStartLoading(this);
        }
    }

    /** Called by a loader when it is done; the splash ends when every loader is. */
    public void onLoadingDone(LoadingListener listener) {
        // remove gives false for a loader that is not pending or was already done, so a repeated
        // call is ignored.
        if (mPending.remove(listener) && mPending.isEmpty()) {
            endLoading();
        }
    }

    private void endLoading() {
        // The timeout and the last loader can both arrive; this guard makes the listener run only
        // once.
        if (mDone || isFinishing()) {
            return;
        }
        mDone = true;
        mHandler.removeCallbacks(mTimeout);
        if (sAfterLoadingListener != null) {
            sAfterLoadingListener.afterDismissedAds();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes a pending timeout, so it never runs after the activity is gone.
        mHandler.removeCallbacks(mTimeout);
        super.onDestroy();
    }
}
