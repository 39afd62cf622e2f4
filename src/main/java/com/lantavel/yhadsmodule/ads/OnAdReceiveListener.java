/*
 * Receives the outcome of one AdManager load.
 */
package com.lantavel.yhadsmodule.ads;

import java.util.List;

/**
 * Result of an AdManager load.
 */
public interface OnAdReceiveListener {
    public void onAdReceive(List<AdResponse> list);

    public void onAdFail(String errorMsg);
}
