/*
 * sex is an int and stays 0 if it is never set. The other three fields are strings and stay null
 * until they are filled.
 */
package com.telleria.library_oauthsdk.weixin;

/**
 * 微信用户信息，字段名与返回的JSON一致
 */
public class WXUserInfo {
    private String unionid;
    private String nickname;
    private int sex;
    private String headimgurl;

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
