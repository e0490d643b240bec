/*
 * Scans a medicine QR code with the camera and returns its text to the caller under
 * EXTRA_CODE_RESULT. The camera opens through initCamera once onResume has run and the preview
 * surface exists, whichever comes last. initCamera then creates the CaptureHandler and the crop
 * rectangle, which the decoder reads through getCameraManager, getHandler and getCropRect. A
 * decode arrives in handleDecode, which beeps and finishes with the text, while the back button
 * finishes with an empty string. onPause tears down the handler and camera, and each resume makes
 * a fresh CameraManager.
 */
package com.pelsalio.chealth.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.CaptureHandler;
import com.framework.widget.ActionBar;
import com.google.zxing.Result;
import com.socks.library.KLog;
import com.zxing.camera.CameraManager;
import com.zxing.decode.CaptureCallback;
import com.zxing.utils.BeepManager;
import com.zxing.utils.InactivityTimer;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * 描述：药品二维码扫描界面
 */

public final class CaptureActivity extends Activity implements SurfaceHolder.Callback, CaptureCallback {

    private static final String TAG = CaptureActivity.class.getSimpleName();
    public static final String EXTRA_CODE_RESULT = "CODE_RESULT";

    /**
     * 相机管理者
     */
    private CameraManager cameraManager;
    /**
     * 捕获处理器
     */
    private CaptureHandler handler;
    private RelativeLayout container;
    private RelativeLayout cropView;
    private AppCompatImageView scanLine;
    private SurfaceView preview = null;
    /**
     * 裁剪出来的矩形边框
     */
    private Rect cropRect = null;
    private boolean hasSurface = false;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private ActionBar actionBar;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Window window = getWindow();
        // Keeps the screen on while scanning.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);
        preview = findViewById(R.id.capture_preview);
        container = findViewById(R.id.capture_container);
        cropView = findViewById(R.id.capture_crop_view);
        scanLine = findViewById(R.id.capture_scan_line);
        actionBar = findViewById(R.id.action_bar);


        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        // The scan line slides from the top of its parent down to 90 percent of the parent's
        // height every 4500 ms, restarting from the top indefinitely.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(4500);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
        actionBar.setTitle("扫码查药");
        // 返回时带回空的扫码结果
        actionBar.setLeftListener(CaptureClickListener.create(this));
    }

    void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CODE_RESULT, "");
        // Backing out still reports RESULT_OK, so callers can tell it apart from a scan only by
        // the empty string.
        setResult(RESULT_OK, intent);
        finish();
    }

    void onDialogClick(DialogInterface dialog, int which) {
        finish();
    }

    void onCancelClick(DialogInterface dialog) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new CameraManager on each resume pairs with closeDriver in onPause.
        cameraManager = new CameraManager(getApplication());

        // Cleared so that initCamera builds a new CaptureHandler for this resume.
        handler = null;

        // When the surface survived the pause, hasSurface is still true and the camera opens at
        // once; otherwise surfaceCreated opens it later.
        if (hasSurface) {
            initCamera(preview.getHolder());
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            preview.getHolder().addCallback(this);
        }

        inactivityTimer.onResume();

    }

    @Override
    protected void onPause() {
        if (handler != null) {
            // The handler is shut down before closeDriver runs below.
            handler.quitSynchronously();
            handler = null;
        }

        inactivityTimer.onPause();
        beepManager.close();
        cameraManager.closeDriver();
        // The callback is removed only when no surface was created; once one exists,
        // surfaceDestroyed clears hasSurface.
        if (!hasSurface) {
            preview.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; initCamera then throws IllegalStateException for it.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The flag stops a repeated surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    public void handleDecode(Result obj, Bundle bundle) {
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        KLog.i("二维码返回结果:" + obj.getText());
        Intent intent = new Intent();
        // The decoded text is returned unchanged.
        intent.putExtra(EXTRA_CODE_RESULT, obj.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A surface callback arriving after the camera is already open is ignored.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new CaptureHandler(this, cameraManager, 768);
            }

            // The crop rectangle is computed after the driver opens, because it needs the camera
            // resolution.
            initCropRect();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            showCameraError();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }

    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppUtils.getString(R.string.app_name));
        builder.setMessage("Camera error");
        builder.setPositiveButton("OK", CaptureDialogClickListener.create(this));
        builder.setOnCancelListener(CaptureCancelClickListener.create(this));
        builder.show();
    }

    /**
     * 延迟一段时间后重新开始预览
     */
    public void restartPreviewDelayed(long delayMS) {
        // Does nothing while paused, when handler is null.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public Rect getCropRect() {
        return cropRect;
    }

    private void initCropRect() {
        // The camera resolution's axes are swapped: w comes from y and h from x, so a 1920 by 1080
        // resolution gives w 1080 and h 1920.
        int w = cameraManager.getCameraResolution().y;
        int h = cameraManager.getCameraResolution().x;

        int[] location = new int[2];
        cropView.getLocationInWindow(location);
        int cropLeft = location[0];
        // The status bar height is subtracted from the window y; if it cannot be read, it is 0 and
        // nothing is subtracted.
        int cropTop = location[1] - getStatusBarHeight();

        int cropWidth = cropView.getWidth();
        int cropHeight = cropView.getHeight();

        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();

        // Each edge is scaled from container pixels to camera pixels with integer division.
        // Example: a 720 by 1280 container with a 360 by 360 crop at 180,300, and w 1080, h 1920,
        // gives x 270, y 450, width 540, height 540, so the rectangle is Rect(270, 450, 810, 990).
        int x = cropLeft * w / containerWidth;
        int y = cropTop * h / containerHeight;

        int width = cropWidth * w
                / containerWidth;
        int height = cropHeight * h
                / containerHeight;

        cropRect = new Rect(x, y, width + x, height + y);
    }

    private int getStatusBarHeight() {
        try {
            // Looks up the status bar dimension id by reflection on the platform's internal
            // resource class; any failure returns 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

}
