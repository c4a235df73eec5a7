/*
 * Initialises the TouTiao ad SDK with the app id and app name stored for MPlatformType.TOUTIAO in
 * MPlatformConfig, and hands out the SDK's ad manager. init reads that config, so SetTouTiao must
 * run before it. A static flag makes every later init call return at once.
 */
package com.telleria.library_oauthsdk.toutiao.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.telleria.library_oauthsdk.module.MPlatformConfig;
import com.telleria.library_oauthsdk.module.MPlatformType;

/**
 * 头条广告SDK只初始化一次，使用 MPlatformConfig.SetTouTiao 设置的 id 和名称
 */
public class TTAdManagerHolder {
    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        if (sInit) {
            return;
        }
        MPlatformConfig.TouTiao config = (MPlatformConfig.TouTiao) MPlatformConfig.getPlatformConfig(MPlatformType.TOUTIAO);
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(config.APP_ID)
                .appName(config.APP_NAME)
                .build());
        sInit = true;
    }
}
