/*
 * Parses JSON into a class with one shared Gson, logging and returning null on malformed input.
 */
package com.telleria.library_core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {}

    /**
     * 解析失败时返回null
     */
    public static <T> T toObject(String json, Class<T> clazz) {
        try {
            // Gson also returns null for null or empty input, without logging.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtils.e("JsonUtils toObject error: " + e.getMessage());
            return null;
        }
    }
}
