/*
 * Reports share results through U3DActivity.SendCallback on the ListenerCallBack channel, with
 * code 45 on success and 46 on error.
 */
package com.telleria.library_admob.listener;

import android.util.Log;

import com.telleria.library_admob.U3DActivity;
import com.telleria.library_oauthsdk.listener.ShareListener;
import com.telleria.library_oauthsdk.module.MPlatformType;

public class ShareListeners implements ShareListener {

    @Override
    public void onComplete(MPlatformType platform_type) {
        U3DActivity.SendCallback("ListenerCallBack", "code=45&msg=分享成功");
    }

    @Override
    public void onError(MPlatformType platform_type, String msg) {
        Log.d("GameCenter", "ShareListeners onError >>>>>>>>>分享失败:"+msg);
        U3DActivity.SendCallback("ListenerCallBack", "code=46&msg=error");
    }

    /**
     * Cancel sends the same code 46 and msg as an error, so the receiver cannot tell the two
     * apart; only the log line differs.
     */
    @Override
    public void onCancel(MPlatformType platform_type) {
        Log.d("GameCenter", "ShareListeners onCancel >>>>>>>>>取消分享");
        U3DActivity.SendCallback("ListenerCallBack", "code=46&msg=error");
    }

}
