/*
 * Holds the UMeng app key and the AMap web key as shared static string constants.
 */
package com.telleria.library_admob.config;

public class Constants {

    /**
     * UMeng AppKey
     */
    public static final String UM_APP_KEY = "YOUR_UMENG_APP_KEY";

    /**
     * 高德地图的key
     */
    public static final String AMAP_WEB_KEY = "YOUR_AMAP_WEB_KEY";
}
