/*
 * Logs app-download states for Toutiao ads and keeps one flag between calls, so the in-progress
 * status message is logged only once per run of active callbacks.
 */
package com.telleria.library_oauthsdk.toutiao.listener;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.telleria.library_core.utils.LogUtils;

public class TTAdsDownloadListener implements TTAppDownloadListener {

    /**
     * The first onDownloadActive sets this flag and onIdle clears it. All downloads reported to
     * this instance share the flag.
     */
    private boolean mHasShowDownloadActive = false;

    @Override
    public void onIdle() {
        mHasShowDownloadActive = false;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        LogUtils.d("onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        // Progress is logged on every call, but the status message is logged only on the first
        // call since the last onIdle.
        if (!mHasShowDownloadActive) {
            mHasShowDownloadActive = true;
            LogUtils.e("onDownloadPaused 下载中，点击下载区域暂停");
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        LogUtils.e("onDownloadPaused 下载暂停，点击下载区域继续");
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        LogUtils.e("onDownloadFailed 下载失败，点击下载区域重新下载");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        LogUtils.d("onDownloadFinished 下载完成，点击下载区域重新下载");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
    }
}
