/*
 * Wraps a path string in a File without checking that it exists.
 */
package com.telleria.library_core.utils;

import java.io.File;

public final class FileUtils {
    private FileUtils() {}

    public static File getFile(String path) {
        return new File(path);
    }
}
