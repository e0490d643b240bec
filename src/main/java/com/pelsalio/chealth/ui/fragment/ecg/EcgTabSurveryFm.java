/*
 * Shows a live ECG trace and a heart rate computed from it. onInit registers with FtController and
 * starts a scan when no device is connected, and onStateChanged connects to the first device
 * found. onSamples moves each frame to the main thread, where it is drawn, added to samples, and
 * the rate is recomputed over all samples so far. onDestroyView unregisters and, if a nonzero rate
 * exists, passes the rate and the sample list as JSON to EcgService.
 */
package com.pelsalio.chealth.ui.fragment.ecg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.UrineDataBean;
import com.pelsalio.chealth.ble.ft.ControllerListener;
import com.pelsalio.chealth.ble.ft.FtController;
import com.pelsalio.chealth.ble.ft.UrineListener;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.service.EcgService;
import com.framework.util.inject.ViewInject;
import com.framework.widget.DataView;
import com.galsadex.bluetooth.ibridge.EcgView;
import com.google.gson.Gson;

import framework.base.ABaseFrag;

import java.util.ArrayList;
import java.util.List;

public class EcgTabSurveryFm extends ABaseFrag implements UrineListener {
    /**
     * Samples per second of the trace.
     */
    static final int SAMPLE_RATE = 250;

    @ViewInject(id = R.id.ecg_data)
    private DataView heartRateView;
    @ViewInject(id = R.id.ecg_view)
    private EcgView ecgView;
    /**
     * A copy of all samples, stored together with the last computed rate. It is what onDestroyView
     * sends to EcgService.
     */
    private List<Integer> heartRates;
    private int heartRate;

    private FtController controller;
    /**
     * Every sample received while this fragment listens. It is only added to, inside the runnables
     * that onSamples posts to the main thread.
     */
    private final List<Integer> samples = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.fm_ecg_tab_survery;
    }

    /**
     * Listens to the iBridge controller in ECG mode (6). Without a connected ECG it scans, and
     * connects the first one found.
     */
    @Override
    protected void onInit(Bundle savedInstanceState) {
        heartRateView.setTopText("心率(次/分钟)");
        heartRateView.setBottomText("0");
        ecgView.enableRealMode();
        controller = FtController.getInstance();
        controller.addListener(this);
        if (controller.getConnectedDevice() == null) {
            controller.setModeAndScan(6);
        }
    }

    public void setHeartRateData(List<Integer> heartRates, int heartRate) {
        this.heartRates = heartRates;
        this.heartRate = heartRate;
        heartRateView.setBottomText(String.valueOf(heartRate));
    }

    @Override
    public void onStateChanged(int bleState) {
        // After a finished scan, the address of the first device in getDeviceStatuses is
        // connected.
        if (bleState == ControllerListener.STATE_SCAN_FINISHED && controller.getDeviceStatuses() != null) {
            controller.connectByAddress(controller.getDeviceStatuses().get(0).getAddress());
        }
    }

    /**
     * Frames arrive on the Bluetooth thread; the trace and the rate are updated on the main one.
     */
    @Override
    public void onSamples(final List<Integer> frame, int type, int id) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Frames whose runnable runs after heartRateView has become null are dropped.
                if (heartRateView == null) {
                    return;
                }
                for (int i = 0; i < frame.size(); i++) {
                    // The first value of each frame is passed with true and the rest with false.
                    ecgView.setEcgData(i == 0, frame.get(i));
                }
                samples.addAll(frame);
                // The rate is recomputed over the whole history on every frame. A copy of the list
                // is stored so that later additions do not change heartRates.
                setHeartRateData(new ArrayList<>(samples), heartRate(samples));
            }
        });
    }

    @Override
    public void onUrineData(UrineDataBean bean) {
    }

    /**
     * Beats per minute from the R peaks: a peak is an upward crossing of two thirds of the way from
     * the lowest to the highest sample, at least 0.2 s after the previous one. 0 until two peaks.
     */
    static int heartRate(List<Integer> samples) {
        if (samples.size() < 2) {
            return 0;
        }
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int v : samples) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        // The threshold sits two thirds of the way up. For example, min 100 and max 400 give 100 +
        // 300 * 2 / 3 = 300.
        int threshold = min + (max - min) * 2 / 3;
        int first = -1, last = -1, beats = 0;
        for (int i = 1; i < samples.size(); i++) {
            // The max > min check skips a flat signal. The gap rule needs more than SAMPLE_RATE /
            // 5 = 50 samples since the last peak, so crossings within 0.2 s are ignored.
            if (max > min && samples.get(i) >= threshold && samples.get(i - 1) < threshold
                    && (last < 0 || i - last > SAMPLE_RATE / 5)) {
                // The first peak only starts the measured interval; each later peak counts one
                // beat.
                if (first < 0) {
                    first = i;
                } else {
                    beats++;
                }
                last = i;
            }
        }
        // The rate is beats over the span from the first to the last peak, in minutes. For
        // example, peaks at samples 10, 260 and 510 give beats 2 and a span of 500, so 60 * 250 *
        // 2 / 500 = 60 bpm.
        return beats == 0 ? 0 : Math.round(60f * SAMPLE_RATE * beats / (last - first));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (controller != null) {
            controller.removeListener(this);
        }
        // Data is handed to EcgService only when setHeartRateData has run with a nonzero rate,
        // which needs at least two detected peaks.
        if (heartRate != 0 && heartRates != null) {
            Bundle b = new Bundle();
            b.putInt("hr", heartRate);
            b.putString("data", new Gson().toJson(heartRates));
            AppUtils.startServiceWithExtras(EcgService.class, b);
        }
    }
}
