/*
 * Encodes a Bitmap as lossless PNG bytes in memory and can recycle it once encoded; PNG ignores
 * the quality value of 100.
 */
package com.framework.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean isRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Recycling comes after compress has written the bytes, so the output stays intact, but
        // the bitmap is unusable afterwards.
        if (isRecycle) {
            bitmap.recycle();
        }

        byte[] bitmapBytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapBytes;
    }
}
