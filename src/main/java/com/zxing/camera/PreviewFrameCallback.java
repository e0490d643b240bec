/*
 * Forwards one camera preview frame at a time to a registered Handler. setPreviewHandler arms the
 * callback, and the next onPreviewFrame packs the frame bytes and the camera resolution into a
 * single message and then disarms it, so each wanted frame needs its own setPreviewHandler call.
 */
package com.zxing.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Preview管理，帧监听
 */
class PreviewFrameCallback implements Camera.PreviewCallback {

	private static final String TAG = PreviewFrameCallback.class.getSimpleName();

	private final CameraConfigurationManager configManager;
	private Handler previewHandler;
	private int previewMessageWhat;

	public PreviewFrameCallback(CameraConfigurationManager configManager) {
		this.configManager = configManager;
	}

	/**
	 * Must be called again before every frame that is wanted, because onPreviewFrame clears the
	 * handler after sending one message.
	 */
	public void setPreviewHandler(Handler previewHandler, int previewMessageWhat) {
		this.previewHandler = previewHandler;
		this.previewMessageWhat = previewMessageWhat;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point cameraResolution = configManager.getCameraResolution();
		// Read once into a local so the null check and the send below use the same reference.
		Handler thePreviewHandler = previewHandler;
		if (cameraResolution != null && thePreviewHandler != null) {
			// obtainMessage places the width in arg1, the height in arg2 and the raw frame bytes
			// in obj.
			Message message = thePreviewHandler.obtainMessage(previewMessageWhat, cameraResolution.x,
					cameraResolution.y, data);
			message.sendToTarget();
			// Disarms the callback, so later frames only reach the log branch until
			// setPreviewHandler runs again.
			previewHandler = null;
		} else {
			// Also reached while the camera resolution is still unknown, even with a handler set.
			Log.d(TAG, "Got preview callback, but no handler or resolution available");
		}
	}

}
