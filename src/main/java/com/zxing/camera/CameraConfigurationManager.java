/*
 * initFromCameraParameters fills cameraResolution, which setDesiredCameraParameters and
 * getCameraResolution then read, so it must run first. CameraManager.openDriver calls them in that
 * order.
 */
package com.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Picks the camera's preview size: of the sizes the camera offers, the one whose long side is
 * nearest the screen's long side (the preview is shown in portrait, rotated 90°).
 */
final class CameraConfigurationManager {

    private final Context context;
    private Point cameraResolution;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Camera sizes are landscape, so each size's width is compared with the screen's longer
        // side, e.g. a 1080×1920 screen gives 1920.
        int screenLong = Math.max(metrics.widthPixels, metrics.heightPixels);
        // The current preview size is the first candidate; a listed size replaces it only when
        // strictly nearer, so on a tie the earlier one stays.
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (best == null || Math.abs(size.width - screenLong) < Math.abs(best.width - screenLong)) {
                    best = size;
                }
            }
        }
        cameraResolution = new Point(best.width, best.height);
    }

    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
        // This rotates only the on-screen preview to portrait; frames keep the camera's
        // orientation, and DecodeHandler rotates them itself.
        camera.setDisplayOrientation(90);
    }

    Point getCameraResolution() {
        return cameraResolution;
    }
}
