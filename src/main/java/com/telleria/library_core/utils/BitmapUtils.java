/*
 * Encodes bitmaps as PNG, either into a file in a given directory or into a byte array.
 */
package com.telleria.library_core.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {
    private BitmapUtils() {}

    /**
     * 以PNG保存到 dir/name，返回绝对路径，失败返回null
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        // The mkdirs result is not checked; if the folder cannot be made, opening the stream
        // throws and null is returned. An existing file with the same name is overwritten.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.e("saveBitmap error: " + e.getMessage());
            return null;
        }
    }

    /**
     * With needRecycle the bitmap is freed after encoding and must not be used again;
     * bitmap2ByteArray leaves it intact.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    public static byte[] bitmap2ByteArray(Bitmap bitmap) {
        return bmpToByteArray(bitmap, false);
    }
}
