package com.pelsalio.chealth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Scanning a code from the medicine search page: the scan screen opens the camera (Robolectric's
 * camera is the device), a preview frame holding a QR code goes through the decode thread, and the
 * code comes back as CODE_RESULT; the page then opens the medicine by that code.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** A camera frame (YUV: luminance plane, then chroma) of w x h with the code in its middle. */
    private static byte[] frameWith(String code, int w, int h) throws Exception {
        int side = Math.min(w, h) * 3 / 5;
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xFF);
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) {
                    frame[(top + y) * w + left + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void aFrameHoldingACodeComesBackAsTheResult() throws Exception {
        Activity from = Robolectric.buildActivity(FragContainerAty.class).setup().get();
        Bundle args = new Bundle();
        args.putString("CODE_URL", "http://127.0.0.1/medi/search.html");
        FragContainerAty.startPageWithArgs(from, FragRoute.APP_MEDI_SEARCH, args);
        FragContainerAty page = Pages.open(shadowOf(from).getNextStartedActivity());
        page.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(page).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SurfaceView preview = capture.findViewById(R.id.capture_preview);
        capture.surfaceCreated(preview.getHolder());                    // the preview surface is ready
        Point size = capture.getCameraManager().getCameraResolution();
        Camera camera = ReflectionHelpers.getField(capture.getCameraManager(), "camera");
        shadowOf(camera).invokePreviewCallback(frameWith("6934567890124", size.x, size.y));
        Loop.until(capture::isFinishing);
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals("6934567890124", result.getStringExtra(CaptureActivity.EXTRA_CODE_RESULT));

        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, result);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(FragRoute.BOX_MEDI_DETAIL.getId(), detail.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
        assertEquals("6934567890124", detail.getBundleExtra(FragContainerAty.EXTRA_BUNDLE_DATA).getString("CODE_MEDI"));
    }
}
