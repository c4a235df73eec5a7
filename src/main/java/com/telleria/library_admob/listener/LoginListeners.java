/*
 * Reports login results through U3DActivity.SendCallback on the ListenerCallBack channel as
 * code=N&msg=text. Code 12 carries the SDK's raw code string on success, 16 marks an error and 15
 * a cancel.
 */
package com.telleria.library_admob.listener;

import android.util.Log;

import com.telleria.library_admob.U3DActivity;
import com.telleria.library_admob.data.UserDataInfo;
import com.telleria.library_oauthsdk.listener.LoginListener;
import com.telleria.library_oauthsdk.module.MPlatformType;

import java.util.Map;

public class LoginListeners implements LoginListener {

    @Override
    public void onComplete(MPlatformType platform_type, Map<String, String> map) {
        // A null or empty result map sends no callback at all, so the receiver hears nothing for
        // that login.
        if(null != map && !map.isEmpty()){
            // The code value is parsed into UserDataInfo only for the log line; the callback
            // forwards the unparsed string.
            UserDataInfo userInfo = new UserDataInfo(map.get("code"));
            Log.d("GameCenter", "UnionID:" + userInfo.getUnionID()
                    +"  Nickname:"+ userInfo.getNickname()
                    +"  Sex:"+ userInfo.getSex()
                    +"  HeadimgURL:"+ userInfo.getHeadimgURL());

            String code = map.get("code");
            U3DActivity.SendCallback("ListenerCallBack", "code=12&msg="+code);
        }
    }

    @Override
    public void onError(MPlatformType platform_type, String msg) {
        Log.d("GameCenter", "LoginListeners onError : " + msg);
        U3DActivity.SendCallback("ListenerCallBack", "code=16&msg=登陆失败");
    }

    @Override
    public void onCancel(MPlatformType platform_type) {
        Log.d("GameCenter", "LoginListeners onCancel");
        U3DActivity.SendCallback("ListenerCallBack", "code=15&msg=取消登陆");
    }

}
