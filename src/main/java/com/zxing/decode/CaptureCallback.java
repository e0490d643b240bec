package com.zxing.decode;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;

import com.google.zxing.Result;
import com.zxing.camera.CameraManager;

/** The scan screen as the decoder sees it: its camera, its handler, the crop window, the result. */
public interface CaptureCallback {

    CameraManager getCameraManager();

    Handler getHandler();

    /** The part of the (portrait) frame to decode, or null for the whole frame. */
    Rect getCropRect();

    void handleDecode(Result result, Bundle bundle);
}
