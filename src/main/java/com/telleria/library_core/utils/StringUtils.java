/*
 * Null-safe string checks: isEmpty is true for null or "", and isEquals treats two nulls as equal.
 */
package com.telleria.library_core.utils;

public final class StringUtils {
    private StringUtils() {}

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
