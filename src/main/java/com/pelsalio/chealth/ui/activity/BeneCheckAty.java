/*
 * Shows the biochemistry tab page, with tab 0 as a survey item built for the device address and
 * the other tabs taken from TabFragmentType. When a biochemistry result is saved, the event
 * handler switches to tab 1.
 */
package com.pelsalio.chealth.ui.activity;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.ble.biochem.BiochemResultEvent;
import com.pelsalio.chealth.bean.TabItem;
import com.pelsalio.chealth.ui.fragment.TabFragmentType;

import framework.base.BaseTabPageAty;

public class BeneCheckAty extends BaseTabPageAty {
    @Override
    protected void initTabs() {
        actionBar.setTitle(R.string.bc_pelsalio);
    }

    @Override
    protected void onTabSelected(int position) {

    }

    @Override
    protected int getTabCount() {
        return TabFragmentType.getBcTabCount();
    }

    @Override
    protected TabItem getTabItem(int position) {
        return position == 0 ? TabFragmentType.createBcSurveyItem(address) : TabFragmentType.getBcTabItem(position);
    }


    /**
     * Result kinds other than RESULT_SAVE are ignored.
     */
    public void onEventMainThread(BiochemResultEvent event) {
        if (event.getResultType() == BiochemResultEvent.BiochemResultKind.RESULT_SAVE) {
            tabHelper.selectItem(1, false);//保存成功跳转
        }
    }
}
