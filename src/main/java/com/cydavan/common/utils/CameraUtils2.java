/*
 * Builds the photo's path from the app photo root and a name, makes its folder, and hands out a
 * FileProvider content Uri for it.
 */
package com.cydavan.common.utils;

import android.app.Activity;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.cydavan.activity.MtsApplication;

import java.io.File;

/** Where the camera app writes a photo taken for the gallery. */
public class CameraUtils2 {

    /**
     * A content Uri for "<appPhotoRoot><name>.jpg", the file the gallery reads back when the camera
     * returns; null when the folder cannot be made.
     */
    public static Uri createPhotoUriForName(Activity activity, String name) {
        File file = new File(MtsApplication.appPhotoRoot + name + ".jpg");
        if (!FileUtils2.createDirectory(file.getParent())) return null;
        // getUriForFile throws when the file lies outside the provider's configured paths.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
    }
}
