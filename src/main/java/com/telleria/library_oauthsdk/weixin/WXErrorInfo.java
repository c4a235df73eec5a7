/*
 * errcode stays 0 and errmsg stays null unless the parsed response sets them.
 */
package com.telleria.library_oauthsdk.weixin;

/**
 * 微信接口的错误返回
 */
public class WXErrorInfo {
    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
