/*
 * Wraps the ByteDance open ad SDK behind the MCallbackHandlers interface, picking the ad kind by
 * an integer type: 0 is reward video, 1 is banner and 2 is interstitial. onCreate must run first,
 * because it stores the context and config and initialises TTAdManagerHolder, which every load
 * uses. Reward video takes two steps: LoadAds requests and stores the ad, and a later ShowAds
 * plays it once. Banner and interstitial are requested on ShowAds and handed to NativeAdManager
 * when they arrive. Reward-video callbacks report through a static listener that other code can
 * reach via GetAdsListener.
 */
package com.telleria.library_oauthsdk.toutiao;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.telleria.library_core.utils.LogUtils;
import com.telleria.library_oauthsdk.handlers.MCallbackHandlers;
import com.telleria.library_oauthsdk.listener.AdsListener;
import com.telleria.library_oauthsdk.module.MPlatformConfig;
import com.telleria.library_oauthsdk.toutiao.config.TTAdManagerHolder;
import com.telleria.library_oauthsdk.toutiao.listener.RewardVideoAdsListener;
import com.telleria.library_oauthsdk.toutiao.listener.TTAdsDownloadListener;

import java.util.List;

public class TouTiaoHandler extends MCallbackHandlers {

    /**
     * Static, so the context stored by the most recent onCreate is shared by every instance.
     */
    private static Context mContext;
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mRewardVideoAd;
    /**
     * Set on each reward-video load, so only the listener of the latest load receives callbacks,
     * including those for earlier requests still pending.
     */
    private static AdsListener mAdsListener;
    private MPlatformConfig.TouTiao mConfig;

    @Override
    public void onCreate(Context context, MPlatformConfig.Platform config) {
        mContext = context;
        mConfig = (MPlatformConfig.TouTiao) config;
        TTAdManagerHolder.init(mContext);
    }

    @Override
    public void LoadAds(Activity activity, int type, String unitId, AdsListener listener) {
        // Only reward video is preloaded; other types load in ShowAds, so LoadAds ignores them.
        if (type == 0) {
            // The orientation is fixed at 1 for every reward-video request.
            loadRewardVideoAds(activity, unitId, 1, listener);
        }
    }

    @Override
    public void ShowAds(Activity activity, int type, String unitId, AdsListener listener) {
        LogUtils.d("TouTiaoHandler ShowAds UnitID:"+ unitId +"  Type:"+ type);
        // Any type other than 0, 1 or 2 falls through and does nothing.
        switch (type) {
            case 0:
                showRewardVideoAds(activity, listener);
                break;
            case 1:
                loadBannerAds(activity, unitId);
                break;
            case 2:
                loadInteractionAds(activity, unitId);
                break;
        }
    }

    @Override
    public void CloseAds(Activity activity, int type) {
        // Only the banner can be closed; every other type is ignored.
        switch (type){
            case 1:
                closeBannerAds();
                break;
        }
    }

    public static void SetAdsListener(AdsListener l){
        mAdsListener = l;
    }

    public static AdsListener GetAdsListener(){
        return mAdsListener;
    }

    //激励视频广告
    private void loadRewardVideoAds(Activity activity, String unitId, int orientation, AdsListener listener){
        // The listener is stored before the request starts, so the async callbacks below can find
        // it through GetAdsListener.
        SetAdsListener(listener);
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unitId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") // 奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID(" ")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation) // 期望视频的播放方向
                .build();
        // 广告请求回调
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Reports to the static listener as it stands when the callback fires, not
                // necessarily the listener passed to this load.
                GetAdsListener().onLoadError(mConfig.getName(), message);
                LogUtils.e("TouTiaoHandler ErrorCode:"+ code +"  ErrorMsg:"+ message);
            }

            @Override
            public void onRewardVideoCached() {
                // Load completion is reported only once the video is cached, not when the ad
                // object arrives in onRewardVideoAdLoad.
                GetAdsListener().onLoadComplete(mConfig.getName(), "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                // showRewardVideoAds depends on this field; it stays null until this callback
                // runs.
                mRewardVideoAd = ad;
                mRewardVideoAd.setRewardAdInteractionListener(new RewardVideoAdsListener());
                mRewardVideoAd.setDownloadListener(new TTAdsDownloadListener());
            }
        });
    }

    private void showRewardVideoAds(Activity activity, AdsListener listener) {
        // With a null listener the method returns at once, even if an ad is ready, and the stored
        // ad is kept.
        if (listener == null) return;
        if (mRewardVideoAd != null){
            mRewardVideoAd.showRewardVideoAd(activity);
            // The field is cleared so that each loaded ad plays only once; a second ShowAds before
            // a new load reports onPlayCancel.
            mRewardVideoAd = null;
        } else {
            LogUtils.e("请先加载广告!");
            listener.onPlayCancel(mConfig.getName(), "error");
        }
    }

    //Banner横幅广告
    private void loadBannerAds(Activity activity, String unitId){
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unitId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)  //期望的图片尺寸
                .setNativeAdType(AdSlot.TYPE_BANNER) //请求原生广告时候的广告类型，本次取值为TYPE_BANNER
                .setAdCount(1) //请求广告数量为1条
                .build();
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtils.d("loadBannerAds onError:"+ i +", "+ s);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // Only the first ad in the list is shown, which matches the count of 1 set on the
                // slot.
                NativeAdManager.getNativeAdManager().showNativeBannerAd(activity, list.get(0));
            }
        });
    }

    private void closeBannerAds() {
        // Closing is left entirely to NativeAdManager, which holds the banner shown in
        // loadBannerAds.
        NativeAdManager.getNativeAdManager().closeNativeBannerAd();
    }

    //插屏广告
    private void loadInteractionAds(Activity activity, String unitId){
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unitId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)  //期望的图片尺寸
                .setNativeAdType(AdSlot.TYPE_INTERACTION_AD) //请求原生广告时候的广告类型，本次取值为TYPE_INTERACTION_AD
                .build();
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtils.d("loadInteractionAds onError:"+ i +", "+ s);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // The slot sets no ad count, but only the first returned ad is shown.
                NativeAdManager.getNativeAdManager().showNativeInterstitialAd(activity, list.get(0));
            }
        });
    }
}
