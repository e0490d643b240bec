package com.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera for the scan screen: opened on the preview surface, configured, previewing,
 * and asked for one preview frame at a time (each handed to a handler as message what).
 */
public final class CameraManager {

    private final CameraConfigurationManager configManager;
    private Camera camera;
    private PreviewFrameCallback previewCallback;
    private boolean previewing;

    public CameraManager(Context context) {
        this.configManager = new CameraConfigurationManager(context);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /** Opens the camera on the surface; IOException when there is no camera or no surface. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("no camera");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        configManager.initFromCameraParameters(theCamera);
        configManager.setDesiredCameraParameters(theCamera);
        previewCallback = new PreviewFrameCallback(configManager);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewCallback.setPreviewHandler(null, 0);
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as a message what (arg1, arg2 = width, height). */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewCallback.setPreviewHandler(handler, what);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /** The preview size, in the camera's (landscape) orientation. */
    public Point getCameraResolution() {
        return configManager.getCameraResolution();
    }
}
