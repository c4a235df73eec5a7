/*
 * Reports ad events through U3DActivity.SendCallback on the ListenerCallBack channel as
 * code=N&msg=text strings. Code 49 marks a load success and 50 a load failure. Code 51 marks a
 * finished play and carries the SDK's code value, and 52 marks a cancelled play.
 */
package com.telleria.library_admob.listener;

import com.telleria.library_admob.U3DActivity;
import com.telleria.library_core.utils.LogUtils;
import com.telleria.library_oauthsdk.listener.AdsListener;
import com.telleria.library_oauthsdk.module.MPlatformType;

import java.util.Map;

public class ADListeners implements AdsListener {

    @Override
    public void onLoadComplete(MPlatformType platformType, String msg) {
        U3DActivity.SendCallback("ListenerCallBack", "code=49&msg=加载广告成功");
    }

    @Override
    public void onLoadError(MPlatformType platform_type, String msg) {
        LogUtils.d("GameCenter", "ADListeners onLoadError >>>>>>>>>"+msg);
        U3DActivity.SendCallback("ListenerCallBack", "code=50&msg=error");
    }

    @Override
    public void onPlayComplete(MPlatformType platformType, Map<String, String> t) {
        LogUtils.d("GameCenter", "ADListeners onPlayComplete : " + t);
        // A map without a code entry yields null here, which the concatenation sends as the text
        // null.
        String code = t.get("code");
        U3DActivity.SendCallback("ListenerCallBack", "code=51&msg="+code);
    }

    @Override
    public void onPlayCancel(MPlatformType platform_type, String msg) {
        LogUtils.d("GameCenter", "ADListeners onPlayCancel >>>>>>>>>");
        U3DActivity.SendCallback("ListenerCallBack", "code=52&msg=error");
    }

}
