/*
 * Platforms the OAuth library serves; U3DActivity turns the game's strings into these with
 * valueOf.
 */
package com.telleria.library_oauthsdk.module;

public enum MPlatformType {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    TOUTIAO
}
