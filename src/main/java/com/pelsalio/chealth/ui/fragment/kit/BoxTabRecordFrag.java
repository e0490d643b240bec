/*
 * Shows the locally stored dose records one page at a time through DoseRecordAdapter, with an
 * empty-state layout when there are none.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.DoseRecordAdapter;
import com.pelsalio.chealth.bean.Dose;
import com.pelsalio.chealth.callback.ConfirmCallback;
import com.pelsalio.chealth.db.DoseRecordDb;

import framework.base.ABaseAdapter;
import framework.base.BaseListLocalFm;

import java.util.List;

public class BoxTabRecordFrag extends BaseListLocalFm<Dose> implements ConfirmCallback {

    @Override
    protected ABaseAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Pull-to-refresh is off because the data is local (the list sits inside the refresh
        // layout, so hiding that layout would hide the records too).
        refreshLayout.setEnabled(false);
    }

    @Override
    protected List<Dose> loadLocalData() {
        // The base class's page index is reduced by one before being passed to the database, so
        // pageIndex 1 reads page 0.
        List<Dose> lis = DoseRecordDb.openDatabase().listDueByPage(pageIndex - 1);
        return lis;
    }

    @Override
    public void onConfirm() {

    }

    protected boolean setupRightListener() {
        return false;
    }

    @Override
    protected void showNoData() {
        showEmptyLayout("暂无服药记录", R.drawable.medi_ic_no);
    }

    @Override
    protected boolean isEmptyViewEnabled() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * createAdapter delegates here, so overriding this method changes the adapter the list uses.
     */
    protected DoseRecordAdapter newAdapter() {
        return new DoseRecordAdapter(getHostActivity());
    }
}
