/*
 * Holds one ad's fields for title display and event calls.
 */
package com.lantavel.yhadsmodule.utils;

/**
 * What is recorded about one ad for events and for display.
 */
public class AdsRecordItem {
    public String pkg;
    public String title;
    public String finalurl;
    public String bid;
    /**
     * Not filled by YhAdsEntry.adsNoEmptyTitle.
     */
    public String status;

    public AdsRecordItem() {
    }
}
