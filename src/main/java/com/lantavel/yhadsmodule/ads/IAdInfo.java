/*
 * Lists the fields of one ad that the click, title and icon code read.
 */
package com.lantavel.yhadsmodule.ads;

/**
 * One ad as delivered by the ad service.
 */
public interface IAdInfo {
    public String getPackageName();

    public String getTitle();

    public String getIconUrl();

    public String getFinalUrl();

    public String getBid();

    public String getPreload();
}
