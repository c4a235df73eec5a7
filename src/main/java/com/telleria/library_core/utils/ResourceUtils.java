/*
 * Looks up drawables by name in the package of LibraryCoreAPI's context, so that context must
 * already be set.
 */
package com.telleria.library_core.utils;

import android.content.Context;

import com.telleria.library_core.LibraryCoreAPI;

public final class ResourceUtils {
    private ResourceUtils() {}

    // 按名称取应用自身包中的drawable id，找不到返回0
    public static int getDrawableId(String name) {
        Context context = LibraryCoreAPI.getContext();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
