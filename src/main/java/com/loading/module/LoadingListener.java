/*
 * One callback, called with the running splash, gives each registered loader its turn to start;
 * the loader answers through that same object.
 */
package com.loading.module;

/**
 * An ad loader run by the splash (added with BaseLoading.addListener). It calls
 * splash.onLoadingDone(this) on the main thread once its ad failed, or was shown and dismissed.
 */
public interface LoadingListener {
    void onStartLoading(BaseLoading splash);
}
