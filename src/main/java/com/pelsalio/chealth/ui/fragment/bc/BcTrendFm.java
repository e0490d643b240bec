/*
 * Chooses which of three trend pages to show in the web view and loads page 0 when the fragment is
 * set up; the host can call shareTo later to switch pages.
 */
package com.pelsalio.chealth.ui.fragment.bc;

import android.os.Bundle;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api2.ApiClient;

import framework.base.BaseWebViewFrag;

/**
 * 报告趋势图
 */
public class BcTrendFm extends BaseWebViewFrag {

    @Override
    protected int getLayoutId() {
        return R.layout.frag_comm_trend;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        // The fragment's own action bar is hidden, so only the web content is shown.
        actionBar.setVisibility(View.GONE);
        shareTo(0);
    }

    /**
     * 按类型(0, 1, 2)加载趋势页面
     */
    public void shareTo(int type) {
        // Type 0 loads the Xuetang page, 1 the Danguchun page and 2 the Niaosuan page; any other
        // value loads nothing and leaves the current page in place.
        switch (type) {
            case 0:
                loadUrl(ApiClient.getXuetangSessionUrl());
                break;
            case 1:
                loadUrl(ApiClient.getDanguchunSessionUrl());
                break;
            case 2:
                loadUrl(ApiClient.getNiaosuanSessionUrl());
                break;
        }
    }

}
