// Stand-in for the TouTiao ad SDK's loader: answers with ads made from the slot, no network.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    public static final int ERROR_CODE_NO_CODE_ID = 40004;
    public static final String ERROR_MSG_NO_CODE_ID = "code id is empty";

    private final Handler mMain = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    // A slot without a code id is answered at once; ads are answered later on the main thread.
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (TextUtils.isEmpty(slot.codeId)) {
            listener.onError(ERROR_CODE_NO_CODE_ID, ERROR_MSG_NO_CODE_ID);
            return;
        }
        mMain.post(() -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        if (TextUtils.isEmpty(slot.codeId)) {
            listener.onError(ERROR_CODE_NO_CODE_ID, ERROR_MSG_NO_CODE_ID);
            return;
        }
        mMain.post(() -> {
            List<TTNativeAd> ads = new ArrayList<>();
            // One ad is made per adCount, so an adCount of 0 or less reaches onNativeAdLoad as an
            // empty list.
            for (int i = 1; i <= slot.adCount; i++) {
                ads.add(new TTNativeAd("Ad " + slot.codeId + " #" + i, "Description of ad " + slot.codeId));
            }
            listener.onNativeAdLoad(ads);
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }
}
