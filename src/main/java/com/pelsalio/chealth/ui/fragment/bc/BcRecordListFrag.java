/*
 * Shows the locally stored BcData records of one measure type page by page, with an empty-state
 * message when there are none. The type comes from the arguments, loadLocalData asks the DAO for
 * the current page, and a save event for the same type triggers a refresh so a newly saved record
 * appears.
 */
package com.pelsalio.chealth.ui.fragment.bc;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.BcRecordAdapter;
import com.pelsalio.chealth.bean.BcData;
import com.pelsalio.chealth.ble.biochem.BiochemResultEvent;
import com.framework.util.StringUtils2;

import framework.android.client.AppClient;
import framework.base.ABaseAdapter;
import framework.base.BaseListLocalFm;

import java.util.List;

public class BcRecordListFrag extends BaseListLocalFm<BcData> {
    public static final String EXTRA_CODE_TYPE = "CODE_TYPE";

    // 10 血糖，11 胆固醇，12 尿酸
    private int measureType = 10;

    @Override
    protected ABaseAdapter createAdapter() {
        // The adapter comes from onCancel, which builds a BcRecordAdapter.
        return onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The default of 10 shows glucose records when no type is passed.
        measureType = args.getInt(EXTRA_CODE_TYPE, 10);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        actionBar.setVisibility(View.GONE);
    }

    @Override
    protected boolean removeDuplicates() {
        return false;
    }

    @Override
    protected void showNoData() {
        showEmptyLayout("暂无测量记录", R.drawable.survey_ic_no);
    }

    @Override
    protected List<BcData> loadLocalData() {
        // pageIndex counts from 1, while the DAO takes a page index from 0.
        return AppClient.getInstance().getBcDataDao().queryList(measureType, pageIndex - 1);
    }

    protected BcRecordAdapter onCancel() {
        return new BcRecordAdapter(getHostActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * The event data is the saved type as text, e.g. "11"; other types and other event kinds are
     * ignored.
     */
    public void onEventMainThread(BiochemResultEvent event) {
        if (event.getResultType() == BiochemResultEvent.BiochemResultKind.RESULT_SAVE) {
            int type = StringUtils2.toInt(event.getData().toString());
            if (measureType == type) {
                onRefresh();
            }
        }
    }
}
