/*
 * Defines every operation and lifecycle hook a platform handler can receive, each with an empty
 * default body. A subclass overrides only what its platform supports, and any other call does
 * nothing and reports nothing to the listener. LibraryOAuthAPI calls onCreate before each
 * operation and then one action method, and it forwards lifecycle events to every created handler.
 */
package com.telleria.library_oauthsdk.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telleria.library_oauthsdk.listener.AdsListener;
import com.telleria.library_oauthsdk.listener.LoginListener;
import com.telleria.library_oauthsdk.listener.MiniProgramListener;
import com.telleria.library_oauthsdk.listener.ShareListener;
import com.telleria.library_oauthsdk.module.MPlatformConfig;
import com.telleria.library_oauthsdk.share.IShareMedia;

/**
 * It declares no abstract methods, so a subclass compiles even if it overrides nothing; being
 * abstract only stops direct instantiation.
 */
public abstract class MCallbackHandlers {

    /**
     * 初始化方法
     */
    public void onCreate(Context context, MPlatformConfig.Platform config) {
    }

    /**
     * 授权
     */
    public void authorize(Activity activity, LoginListener listener) {

    }

    /**
     * 登出
     */
    public void logout(Activity activity) {

    }

    /**
     * 分享
     */
    public void share(Activity activity, IShareMedia shareMedia, ShareListener listener) {

    }

    /**
     * 加载广告
     */
    public void LoadAds(Activity activity, int adType, String adsId, AdsListener listener) {

    }

    /**
     * 显示广告
     */
    public void ShowAds(Activity activity, int adType, String adsId, AdsListener listener) {

    }

    /**
     * 关闭广告
     */
    public void CloseAds(Activity activity, int adType) {

    }

    /**
     * 跳转小程序功能
     */
    public void launchMiniProgram(Activity activity, String username, String path, MiniProgramListener listener, int miniprogramType) {

    }

    /*********************** 系统生命周期回调 *****************************/
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * The lifecycle hooks receive every event from the host for all platforms, so an override
     * should ignore request codes and intents it does not own.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onStart(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onLowMemory(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    public void onTrimMemory(int level) {

    }
}
