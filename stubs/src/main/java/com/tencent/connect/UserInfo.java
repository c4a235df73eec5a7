// Stand-in for the QQ open SDK's profile call: asks graph.qq.com/user/get_user_info for real on a
// background thread and answers on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UserInfo {
    public static final String URL_GET_USER_INFO = "https://graph.qq.com/user/get_user_info";

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(IUiListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        String url = Uri.parse(URL_GET_USER_INFO).buildUpon()
                .appendQueryParameter("access_token", mToken.getAccessToken())
                .appendQueryParameter("oauth_consumer_key", mToken.getAppId())
                .appendQueryParameter("openid", mToken.getOpenId())
                .build().toString();
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                int code = conn.getResponseCode();
                // Any non-2xx status, network error or body that is not a JSON object lands in the
                // catch and reaches onError with code -1 and the exception text as detail.
                if (code / 100 != 2) throw new Exception("HTTP " + code);
                StringBuilder body = new StringBuilder();
                try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = in.readLine()) != null) body.append(line).append('\n');
                }
                JSONObject json = new JSONObject(body.toString());
                main.post(() -> listener.onComplete(json));
            } catch (Exception e) {
                main.post(() -> listener.onError(new UiError(-1, "get_user_info failed", String.valueOf(e))));
            } finally {
                if (conn != null) conn.disconnect();
            }
        }, "QQ-UserInfo").start();
    }
}
