/*
 * Shows the blood pressure tab page. Tab 0 is a survey item built for the device address and the
 * other tabs come from TabFragmentType. The action bar's right item is visible only while tab 0 is
 * selected. Blood pressure result events are received on the main thread.
 */
package com.pelsalio.chealth.ui.activity;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.ble.bloodpressure.BloodPressureResultEvent;
import com.pelsalio.chealth.bean.TabItem;
import com.pelsalio.chealth.ui.fragment.TabFragmentType;

import framework.base.BaseTabPageAty;

public class BPGAty extends BaseTabPageAty {
    @Override
    protected void initTabs() {
        actionBar.setTitle(R.string.bpg_pelsalio);
    }

    @Override
    protected void onTabSelected(int position) {
        actionBar.setRightItemShow(position == 0);
    }

    @Override
    protected int getTabCount() {
        return TabFragmentType.getBcTabCount();
    }

    @Override
    protected TabItem getTabItem(int position) {
        return position == 0 ? TabFragmentType.createBpgSurveyItem(address) : TabFragmentType.getBpgTabItem(position);
    }


    public void onEventMainThread(BloodPressureResultEvent event) {
        if (event.getResultType() == BloodPressureResultEvent.BloodPressureResultKind.RESULT_SAVE) {
        }
    }
}
