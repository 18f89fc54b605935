/*
 * Picks camera preview sizes and opens a camera through the android.hardware.Camera API.
 * getOptimalPreviewSize chooses among the sizes a camera reports, preferring the requested aspect
 * ratio and then the height nearest the target. getDefaultCameraInstance opens a back-facing
 * camera, or camera 0 when none faces back.
 */
package com.fendefen.formation.helpers;

import android.hardware.Camera;

import java.util.List;

public class CameraHelper {
    /**
     * The first pass keeps only sizes whose width/height is within 0.1 of w/h and takes the one
     * whose height is nearest h. For example, with 1920x1080 (ratio 1.78), 640x480 (ratio 1.33) is
     * skipped, and 1920x1080 beats 1280x720 (height gap 0 versus 360). Ties keep the earlier size
     * because the test is strict. Null or empty sizes give null.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // Try to find size within tolerance
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;

            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;

            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find size within tolerance, choose the closest
        if (optimalSize == null) {
            // The second pass ignores aspect ratio and compares heights only.
            minDiff = Double.MAX_VALUE;

            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }

        return optimalSize;
    }

    /**
     * The caller owns the returned Camera and must release it.
     */
    public static Camera getDefaultCameraInstance() {
        // Default camera
        Camera c;
        Camera backCam = null;

        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        int numCams = Camera.getNumberOfCameras();

        // Each back-facing camera found is opened and the one opened before it released, so only
        // the last back camera by index stays open. Camera.open throws a RuntimeException when the
        // camera is busy, and that reaches the caller.
        for (int i = 0; i < numCams; i++) {
            Camera.getCameraInfo(i, camInfo);

            if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                if (backCam != null) backCam.release();
                backCam = Camera.open(i);
            }
        }

        // Fall back to the first camera when no back camera was found
        if (backCam != null)
            c = backCam;
        else
            c = Camera.open(0);

        return c;
    }
}
