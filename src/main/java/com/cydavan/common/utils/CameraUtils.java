/*
 * Finds the first back-facing camera by scanning ids in order, and measures a camera's largest
 * picture by briefly opening it; a -1 from the first gives "0" from the second.
 */
package com.cydavan.common.utils;

import android.hardware.Camera;

import java.util.Locale;

/** The device's cameras: which one faces back and how many megapixels it takes. */
public class CameraUtils {

    /** The id of the first back-facing camera, or -1 when there is none. */
    public static int findBackCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return id;
        }
        return -1;
    }

    /** The largest picture size of the camera in megapixels, e.g. "12.2"; "0" without that camera. */
    public static String getCameraMegapixels(int cameraId) {
        if (cameraId < 0) return "0";
        Camera camera = null;
        try {
            // Opening fails with a RuntimeException when the camera is busy or refused, which
            // gives "0"; finally releases any camera that was opened.
            camera = Camera.open(cameraId);
            long most = 0;
            for (Camera.Size size : camera.getParameters().getSupportedPictureSizes()) {
                // E.g. 4032 x 3024 = 12,192,768 pixels gives "12.2".
                most = Math.max(most, (long) size.width * size.height);
            }
            return String.format(Locale.ROOT, "%.1f", most / 1_000_000f);
        } catch (RuntimeException e) {
            return "0";
        } finally {
            if (camera != null) camera.release();
        }
    }
}
