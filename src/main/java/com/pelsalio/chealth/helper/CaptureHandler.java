/*
 * Runs the barcode-capture loop on the UI thread. The constructor starts a DecodeThread and the
 * camera preview, then asks the camera for one preview frame, delivered to the decode thread's
 * handler as R.id.decode. When a decode_failed message arrives, the next frame is requested at
 * once. When decode_succeeded arrives, the Result and its Bundle go to
 * CaptureActivity.handleDecode, and no further frame is requested until a restart_preview message.
 * The DecodeState field records which phase is active, and quitSynchronously stops the camera and
 * the decode thread.
 */
package com.pelsalio.chealth.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.ui.activity.CaptureActivity;
import com.google.zxing.Result;
import com.zxing.camera.CameraManager;
import com.zxing.decode.DecodeThread;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public class CaptureHandler extends Handler {

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private final CameraManager cameraManager;
    private DecodeState state;

    public CaptureHandler(CaptureActivity activity,
                          CameraManager cameraManager,
                          int decodeMode) {

        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeMode);
        decodeThread.start();
        // State starts as SUCCESS so that the guard in restartPreview passes and the first frame
        // is requested; starting in PREVIEW would never request one.
        state = DecodeState.SUCCESS;
        // Start ourselves capturing previews and decoding.
        this.cameraManager = cameraManager;
        // The preview is running before restartPreview makes the first frame request.
        cameraManager.startPreview();
        restartPreview();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreview();
        } else if (message.what == R.id.decode_succeeded) {
            // Back in SUCCESS, the loop sits idle until a restart_preview message lets
            // restartPreview request a new frame.
            state = DecodeState.SUCCESS;
            Bundle bundle = message.getData();
            activity.handleDecode((Result) message.obj, bundle);
        } else if (message.what == R.id.decode_failed) {// We're decoding as fast as possible, so when one
            // decode fails, start another.
            state = DecodeState.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        } else if (message.what == R.id.return_scan_result) {
            // The obj of return_scan_result carries an Intent, which becomes the activity's
            // RESULT_OK result before the activity finishes.
            activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
            activity.finish();
        }
    }

    public void quitSynchronously() {
        // DONE makes restartPreview a no-op, so a restart_preview handled after quitting requests
        // no frame.
        state = DecodeState.DONE;
        cameraManager.stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            // Wait at most half a second
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }


    /**
     * Requests a frame only from SUCCESS and moves to PREVIEW, so a second restart while a request
     * is outstanding, or any restart after DONE, queues nothing.
     */
    private void restartPreview() {
        if (state == DecodeState.SUCCESS) {
            state = DecodeState.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    /**
     * PREVIEW means a frame request is outstanding, SUCCESS means the last decode succeeded and
     * the loop is idle, and DONE means quitSynchronously has run.
     */
    private enum DecodeState {
        PREVIEW,
        SUCCESS,
        DONE
    }

}
