/*
 * Wraps a call to the survey fragment's startMeasure with a fixed adapter and height so it can be
 * posted to a Handler. The fragment posts it after a scan failure with code 0 or a disconnect,
 * which restarts the scan and connect cycle.
 */
package com.pelsalio.chealth.ui.fragment.ws;

import com.pelsalio.chealth.adapter.SurveyDataAdapter;

final class StartMeasureRunnable implements Runnable {
    private final WsSurveyFragment fragment;
    private final SurveyDataAdapter adapter;
    /**
     * Height in metres, as passed by the fragment, used for the BMI calculation.
     */
    private final float height;

    private StartMeasureRunnable(WsSurveyFragment fragment, SurveyDataAdapter adapter, float height) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.height = height;
    }

    public static Runnable create(WsSurveyFragment fragment, SurveyDataAdapter adapter, float height) {
        return new StartMeasureRunnable(fragment, adapter, height);
    }

    @Override
    public void run() {
        fragment.startMeasure(adapter, height);
    }
}
