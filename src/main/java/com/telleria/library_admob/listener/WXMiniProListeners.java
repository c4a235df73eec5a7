/*
 * Only logs mini-program results under the GameCenter tag; unlike the other listeners it sends no
 * callback to U3DActivity.
 */
package com.telleria.library_admob.listener;

import android.util.Log;

import com.telleria.library_oauthsdk.listener.MiniProgramListener;
import com.telleria.library_oauthsdk.module.MPlatformType;

import java.util.Map;

public class WXMiniProListeners implements MiniProgramListener {

    @Override
    public void onComplete(MPlatformType platform_type, Map<String, String> map) {
        // A null or empty map logs nothing.
        if(null != map && !map.isEmpty()){
            Log.d("GameCenter",  map.get("code"));
        }
    }

    @Override
    public void onError(MPlatformType platform_type, String msg) {
        Log.d("GameCenter", "WXMiniProListeners onError : " + msg);
    }

}
