/*
 * Outcome of a share: only the platform on success or cancel, a message on error.
 */
package com.telleria.library_oauthsdk.listener;

import com.telleria.library_oauthsdk.module.MPlatformType;

public interface ShareListener {
    void onComplete(MPlatformType platformType);

    void onError(MPlatformType platformType, String msg);

    void onCancel(MPlatformType platformType);
}
