// Stand-in for the QQ open SDK's entry class: login and share open the QQ app's screens by Intent,
// and their answers (JSON text under KEY_RESPONSE) are read back in onActivityResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";
    public static final String ACTION_SHARE = "com.tencent.mobileqq.action.SHARE";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_SCOPE = "scope";
    public static final String KEY_RESPONSE = "key_response";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_SHARE = 10102;

    // the listeners of the login and the share waiting for QQ's answer; each answer is read once
    private static IUiListener sLoginListener;
    private static IUiListener sShareListener;
    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    /**
     * Each call builds a new instance and never uses the context, unlike the real SDK's
     * createInstance, which keeps one shared instance and replaces it only when the app id
     * changes.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener, boolean qrcode) {
        sLoginListener = listener;
        Intent intent = new Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE)
                .putExtra(EXTRA_APP_ID, mToken.getAppId())
                .putExtra(EXTRA_SCOPE, scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public int shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
        return 0;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    private static void share(Activity activity, Bundle params, IUiListener listener) {
        sShareListener = listener;
        Intent intent = new Intent(ACTION_SHARE).setPackage(QQ_PACKAGE).putExtras(params);
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_SHARE) return false;
        if (requestCode == REQUEST_SHARE) {
            listener = sShareListener;
            sShareListener = null;
        } else {
            listener = sLoginListener;
            sLoginListener = null;
        }
        if (listener == null) return false;

        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String text = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        JSONObject json = null;
        try {
            json = new JSONObject(text);
        } catch (Exception ignored) {
        }
        if (json == null) {
            listener.onError(new UiError(-4, "Unreadable response from QQ", text));
        } else {
            listener.onComplete(json);
        }
        return true;
    }

    public void setAccessToken(String token, String expiresInSeconds) {
        mToken.setAccessToken(token, expiresInSeconds);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void logout(Context context) {
        mToken.setAccessToken(null, "0");
        mToken.setOpenId(null);
    }
}
