/*
 * Outcome of a login: result pairs, an error message, or a cancel, each naming the platform.
 */
package com.telleria.library_oauthsdk.listener;

import com.telleria.library_oauthsdk.module.MPlatformType;

import java.util.Map;

public interface LoginListener {
    void onComplete(MPlatformType platformType, Map<String, String> map);

    void onError(MPlatformType platformType, String msg);

    void onCancel(MPlatformType platformType);
}
