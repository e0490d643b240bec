/*
 * Lists saved blood pressure readings from the local Bp DAO in one list with no load-more, and
 * reloads that list when a save event arrives. The base list class drives loading: it calls
 * loadLocalData with its own pageIndex, the BpRecordAdapter renders each Bp, and showNoData
 * supplies the empty layout.
 */
package com.pelsalio.chealth.ui.fragment.bpg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.BpRecordAdapter;
import com.pelsalio.chealth.bean.Bp;
import com.pelsalio.chealth.ble.bloodpressure.BloodPressureResultEvent;

import framework.android.client.AppClient;
import framework.base.ABaseAdapter;
import framework.base.BaseListLocalFm;

import java.util.List;

/**
 * 血压测量记录
 */
public class BPGTabRecordFrag extends BaseListLocalFm<Bp> {

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        // 移除Toolbar
        actionBar.setVisibility(View.GONE);
    }

    @Override
    protected boolean removeDuplicates() {
        return false;
    }

    @Override
    protected ABaseAdapter<Bp> createAdapter() {
        return new BpRecordAdapter(getHostActivity());
    }

    @Override
    protected List<Bp> loadLocalData() {
        // The DAO page is pageIndex minus one, so a pageIndex of 1 queries page 0.
        return AppClient.getInstance().getBpDao().queryPage(pageIndex - 1);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected void showNoData() {
        showEmptyLayout("暂无测量记录", R.drawable.survey_ic_no);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }


    /**
     * Only RESULT_SAVE events cause a reload. BPGTabSurveryFrag posts one after it stores a
     * reading, so a new record shows up here without leaving the tab.
     */
    public void onEventMainThread(BloodPressureResultEvent event) {

        if (event.getResultType() == BloodPressureResultEvent.BloodPressureResultKind.RESULT_SAVE) {
            onRefresh();
        }
    }
}
