package com.pelsalio.chealth.ui.fragment.ecg;

import android.os.Bundle;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.service.EcgService;
import com.framework.util.inject.ViewInject;
import com.framework.widget.DataView;
import com.google.gson.Gson;

import framework.base.ABaseFrag;

import java.util.List;

public class EcgTabSurveryFm extends ABaseFrag {
    @ViewInject(id = R.id.ecg_data)
    private DataView heartRateView;
    private List<Integer> heartRates;
    private int heartRate;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_ecg_tab_survery;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        heartRateView.setTopText("心率(次/分钟)");
        heartRateView.setBottomText("0");
    }

    /**
     * The bottom text shows only the single rate. The list is kept for hand-over when the view is
     * destroyed.
     */
    public void setHeartRateData(List<Integer> heartRates, int heartRate) {
        this.heartRates = heartRates;
        this.heartRate = heartRate;
        heartRateView.setBottomText(String.valueOf(heartRate));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Data goes to EcgService only if a nonzero rate and a list were set. The list is sent as
        // JSON under "data" and the rate under "hr".
        if (heartRate != 0 && heartRates != null) {
            Bundle b = new Bundle();
            b.putInt("hr", heartRate);
            b.putString("data", new Gson().toJson(heartRates));
            AppUtils.startServiceWithExtras(EcgService.class, b);
        }
    }
}
