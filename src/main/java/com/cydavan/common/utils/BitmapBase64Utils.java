/*
 * Compresses a bitmap to JPEG at quality 90 in memory and returns those bytes as a single Base64
 * line.
 */
package com.cydavan.common.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** Pictures as the Base64 text the request bodies carry. */
public class BitmapBase64Utils {

    /** The bitmap's JPEG bytes as Base64 (no line breaks); "" for none. */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so any transparency is lost here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
