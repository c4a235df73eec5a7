/*
 * Callbacks for an ad unit: load success or failure with a message, then play completion with
 * result pairs or a cancel.
 */
package com.telleria.library_oauthsdk.listener;

import com.telleria.library_oauthsdk.module.MPlatformType;

import java.util.Map;

public interface AdsListener {
    void onLoadComplete(MPlatformType platformType, String msg);

    void onLoadError(MPlatformType platformType, String msg);

    void onPlayComplete(MPlatformType platformType, Map<String, String> map);

    void onPlayCancel(MPlatformType platformType, String msg);
}
