/*
 * Token fields filled by name from the login JSON; only openid has a getter.
 */
package com.telleria.library_oauthsdk.qq;

/**
 * QQ登录返回的令牌信息，字段名与返回的JSON一致
 */
public class QQAccessTokenInfo {
    private String openid;
    private String access_token;
    private String expires_in;

    public String getOpenid() {
        return openid;
    }
}
