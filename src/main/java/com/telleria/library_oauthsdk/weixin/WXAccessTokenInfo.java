/*
 * Of the six fields, only access_token and openid have getters, so the other four cannot be read
 * from outside this class.
 */
package com.telleria.library_oauthsdk.weixin;

/**
 * 微信 access_token 接口的返回，字段名与返回的JSON一致
 */
public class WXAccessTokenInfo {
    private String access_token;
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
