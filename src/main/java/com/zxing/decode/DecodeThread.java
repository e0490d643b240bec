/*
 * The constructor builds the hint map from the mode bits. run() then creates the DecodeHandler on
 * this thread's own looper and releases the latch. Because of the latch, getHandler, called from
 * another thread after start(), blocks until the handler exists and frames can be posted to it.
 * The loop ends when the handler receives quit.
 */
package com.zxing.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The decoding thread: its looper runs a DecodeHandler for the frames the camera hands over. The
 * mode picks the formats: BARCODE_MODE (product bar codes), QRCODE_MODE, or both (0x300).
 */
public class DecodeThread extends Thread {

    /**
     * These are bit flags: combining both, 0x300, enables every listed format.
     */
    public static final int BARCODE_MODE = 0x100;
    public static final int QRCODE_MODE = 0x200;

    private final CaptureCallback activity;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CaptureCallback activity, int decodeMode) {
        this.activity = activity;
        List<BarcodeFormat> formats = new ArrayList<>();
        // A mode with neither bit set leaves the format list empty.
        if ((decodeMode & BARCODE_MODE) != 0) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
        }
        if ((decodeMode & QRCODE_MODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // Text inside codes is read as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    /** The thread's handler, once its looper runs. */
    public Handler getHandler() {
        // This waits until run() has counted the latch down; called before start(), it waits
        // indefinitely.
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        // The handler is created after Looper.prepare so that it binds to this thread's looper,
        // not the caller's.
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
