/*
 * Builds folder paths for pictures: the shared Pictures folder, a temp folder in the cache, and a
 * camera folder in app-specific storage; none of them is created here.
 */
package com.cydavan.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** The folders pictures and videos are written to; each path ends with a separator. */
public class PictureDirs {

    /** Shared pictures folder for photos taken or picked through PhotoPicker. */
    public static String getPictureSelectorDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
    }

    /** The app's cache folder for files in the making. */
    public static String getTempDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator + "temp" + File.separator;
    }

    /** The app's own folder for camera pictures. */
    public static String getCameraDir(Context context) {
        // getExternalFilesDir returns null when external storage isn't available; the fallback
        // then lies in internal files, e.g. <filesDir>/pictures/camera/.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(context.getFilesDir(), "pictures");
        return dir.getAbsolutePath() + File.separator + "camera" + File.separator;
    }
}
