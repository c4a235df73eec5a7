/*
 * Receives reward-video ad events from the Toutiao ad SDK, and most of them only write a log line.
 * On reward verification it packs the result into a one-entry map and reports playback completion
 * for the TOUTIAO platform to the listener returned by TouTiaoHandler.
 */
package com.telleria.library_oauthsdk.toutiao.listener;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.telleria.library_core.utils.LogUtils;
import com.telleria.library_oauthsdk.module.MPlatformType;
import com.telleria.library_oauthsdk.toutiao.TouTiaoHandler;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAdsListener implements TTRewardVideoAd.RewardAdInteractionListener {
    @Override
    public void onAdShow() {
        LogUtils.d("onAdShow rewardVideoAd show");
    }

    @Override
    public void onAdVideoBarClick() {
        LogUtils.d("onAdVideoBarClick rewardVideoAd bar click");
    }

    @Override
    public void onAdClose() {
        LogUtils.d("onAdClose rewardVideoAd close");

    }

    @Override
    public void onVideoComplete() {
        LogUtils.d("onVideoComplete rewardVideoAd complete");
    }

    @Override
    public void onVideoError() {
        LogUtils.e("onVideoError rewardVideoAd error");

    }

    /**
     * 奖励验证回调，通知播放完成
     */
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        LogUtils.d("onRewardVerify verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
        Map<String, String> map = new HashMap<>();
        // All three values go into one string under the key "code". For example, true, 10 and
        // "coin" give rewardverify={true};rewardamount={10};rewardname={coin}.
        String info = "rewardverify={" + rewardVerify + "};rewardamount={" + rewardAmount + "};rewardname={" + rewardName + "}";
        map.put("code", info);
        LogUtils.d(info);

        //通知播放完成
        TouTiaoHandler.GetAdsListener().onPlayComplete(MPlatformType.TOUTIAO, map);

    }

    /**
     * A skip writes no log and sends no completion report.
     */
    @Override
    public void onSkippedVideo() {
    }
}
