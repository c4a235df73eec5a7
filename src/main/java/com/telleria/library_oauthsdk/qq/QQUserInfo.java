/*
 * Profile fields filled by name from the user-info JSON; ret is an int and the rest are strings,
 * each with a getter named after its field.
 */
package com.telleria.library_oauthsdk.qq;

/**
 * QQ用户资料，字段名与返回的JSON一致
 */
public class QQUserInfo {
    private int ret;
    private String nickname;
    private String gender;
    private String figureurl_qq_2;

    public int getRet() {
        return ret;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }
}
