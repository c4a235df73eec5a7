/*
 * Callback for a core request: onComplete carries results as string pairs, onError a message, each
 * tagged with the PlatformType.
 */
package com.telleria.library_core.listener;

import com.telleria.library_core.module.PlatformType;

import java.util.Map;

public interface LocationsListener {

    void onComplete(PlatformType platform_type, Map<String, String> map);

    void onError(PlatformType platform_type, String msg);
}
