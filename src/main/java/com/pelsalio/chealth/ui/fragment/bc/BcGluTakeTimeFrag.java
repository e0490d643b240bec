/*
 * Lists the glucose sampling time points as a single-choice list, checks the one passed in, and
 * returns the picked one to the calling page. onCreate reads the current code, requestData loads
 * the items from HealthDataHelper and hands them to showList, and a tap writes the result intent
 * and closes the page.
 */
package com.pelsalio.chealth.ui.fragment.bc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.framework.widget.wheel.WheelItem;

import framework.aid.HealthDataHelper;
import framework.base.ABaseAdapter;
import framework.base.BaseListSingleFrag;
import framework.base.TitleAdapter;

import java.util.List;

/**
 * 血糖采样时间
 */
public class BcGluTakeTimeFrag extends BaseListSingleFrag<WheelItem> {
    /**
     * 返回结果：所选时间点的名称（String 类型）
     */
    public static final String EXTRA_EDIT_VALUE = "EDIT_VALUE";
    /**
     * 所选时间点的编码（int 类型）
     */
    public static final String EXTRA_CODE_CHOOSE = "CODE_CHOOSE";

    @Override
    protected ABaseAdapter createAdapter() {
        return buildAdapter();
    }

    /** The code chosen before (1-based), checked in the list. */
    private int chosenCode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing argument falls back to code 1, the first row.
        chosenCode = getArguments().getInt(EXTRA_CODE_CHOOSE, 1);
    }

    protected TitleAdapter<WheelItem> buildAdapter() {
        return new TitleAdapter<>(getHostActivity());
    }

    @Override
    protected void requestData() {
        showList(HealthDataHelper.getGluTimeItems());
    }

    @Override
    protected void showList(List<WheelItem> datas) {
        super.showList(datas);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Codes are 1-based and rows 0-based, so code 3 checks row 2; the check is set after
        // super.showList has been given the data.
        listView.setItemChecked(chosenCode - 1, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WheelItem item = adapter.getItem(position);
        if (item != null) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_EDIT_VALUE, item.getTitle());
            intent.putExtra(EXTRA_CODE_CHOOSE, item.getCode());
            // The caller reads both the title and the code; onLeftClick then leaves the page.
            getHostActivity().setResult(Activity.RESULT_OK, intent);
            onLeftClick();
        }
    }

    @Override
    protected View createHeaderView() {
        return null;
    }
}
