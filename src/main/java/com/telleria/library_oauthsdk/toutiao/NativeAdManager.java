/*
 * Shows TouTiao native ads in two forms. The banner is a white TextView with the ad's title and
 * description, placed at the bottom of the activity's content frame. The interstitial is an
 * AlertDialog with a close button. A lazily created single instance remembers the banner it added,
 * so showing a new banner first takes the old one off the screen. Both forms register their views
 * with one shared listener, and that listener only logs clicks and impressions.
 */
package com.telleria.library_oauthsdk.toutiao;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.telleria.library_core.utils.LogUtils;

/**
 * 原生广告的展示：横幅放在页面底部，插屏放在对话框里
 */
public class NativeAdManager {
    private static NativeAdManager mInstance;

    /**
     * Holds the banner container last added, or null when no banner is showing.
     * closeNativeBannerAd removes this view from its parent.
     */
    private View mBannerView;

    public static NativeAdManager getNativeAdManager() {
        if (mInstance == null) {
            mInstance = new NativeAdManager();
        }
        return mInstance;
    }

    public void showNativeBannerAd(Activity activity, TTNativeAd ad) {
        // Clearing any earlier banner first keeps at most one banner in the content frame.
        closeNativeBannerAd();
        FrameLayout content = activity.findViewById(android.R.id.content);
        FrameLayout container = new FrameLayout(activity);
        TextView textView = new TextView(activity);
        textView.setText(ad.getTitle() + "\n" + ad.getDescription());
        textView.setBackgroundColor(Color.WHITE);
        container.addView(textView);
        content.addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mBannerView = container;
        ad.registerViewForInteraction(container, textView, mInteractionListener);
    }

    public void closeNativeBannerAd() {
        if (mBannerView != null) {
            ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
            mBannerView = null;
        }
    }

    public void showNativeInterstitialAd(Activity activity, TTNativeAd ad) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(ad.getTitle())
                .setMessage(ad.getDescription())
                .setPositiveButton("关闭", (d, which) -> d.dismiss())
                .create();
        dialog.show();
        // The decor view of the shown dialog is registered with the SDK as both the container and
        // the clickable view.
        ViewGroup dialogView = (ViewGroup) dialog.getWindow().getDecorView();
        ad.registerViewForInteraction(dialogView, dialogView, mInteractionListener);
    }

    private final TTNativeAd.AdInteractionListener mInteractionListener = new TTNativeAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, TTNativeAd ad) {
            LogUtils.d("NativeAd clicked: " + ad.getTitle());
        }

        @Override
        public void onAdShow(TTNativeAd ad) {
            LogUtils.d("NativeAd show: " + ad.getTitle());
        }
    };
}
