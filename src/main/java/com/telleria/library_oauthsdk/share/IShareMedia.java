package com.telleria.library_oauthsdk.share;

/**
 * 分享内容的标记接口
 */
public interface IShareMedia {
}
