/*
 * Shows the blood pressure trend as a web page in a view with its header hidden. It loads
 * ApiClient's pressure session URL on init and loads it again whenever onConfirm is called.
 */
package com.pelsalio.chealth.ui.fragment.bpg;

import android.os.Bundle;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api2.ApiClient;
import com.pelsalio.chealth.callback.ConfirmCallback;

import framework.base.BaseWebViewFrag;

public class BPGTabTrendFrag extends BaseWebViewFrag implements ConfirmCallback {

    @Override
    protected int getLayoutId() {
        return R.layout.frag_comm_trend;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        actionBar.setVisibility(View.GONE); // 隐藏Header
        loadUrl(ApiClient.getPressureSessionUrl());
    }

    @Override
    public void onConfirm() {
        loadUrl(ApiClient.getPressureSessionUrl());
    }
}
