// Stand-in for the TouTiao ad SDK's manager: makes ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    // The stand-in needs no permission, so nothing is asked.
    public void requestPermissionIfNecessary(Context context) {
    }
}
