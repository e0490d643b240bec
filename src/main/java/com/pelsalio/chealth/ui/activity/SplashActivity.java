/*
 * Launch screen that decides where the app starts. It closes at once on devices without Bluetooth
 * support and sends a first launch to GuideActivity. Otherwise it shows the loading image and
 * posts a SplashStarter to run half a second later.
 */
package com.pelsalio.chealth.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.bluetooth.BluetoothClient;
import com.framework.util.PrefsStore;

import framework.aid.LaunchHelper;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window background is replaced before super.onCreate with colour value 0, which
        // Android treats as transparent.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        super.onCreate(savedInstanceState);

        AppCompatImageView splashView = new AppCompatImageView(getApplicationContext());
        setContentView(splashView);

        if (!BluetoothClient.getInstance().isSupported()) {
            AppUtils.showToastText("该设备不支持蓝牙");
            finish();
            return;
        }
        AppUtils.setFullScreen(this);

        // A missing First_App entry counts as true, so a fresh install goes to the guide until
        // GuideActivity writes false.
        Boolean first = PrefsStore.getBoolean("First_App", true);
        if (first) {
            AppUtils.startActivity(GuideActivity.class);
            finish();
            return;
        }

        splashView.setImageResource(R.drawable.app_loading);
        // The delay is 500 milliseconds; the Handler is bound to the main thread's looper, on
        // which onCreate runs.
        new Handler().postDelayed(SplashStarter.create(this), 500);
    }

    static void openNext(SplashActivity activity) {
        LaunchHelper.startApp(activity);
        activity.finish();
    }
}
