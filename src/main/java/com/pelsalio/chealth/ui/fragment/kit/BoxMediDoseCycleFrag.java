/*
 * Multi-choice list for picking the weekdays of a dose cycle. An "every day" header row sits at
 * ListView position 0 and the week rows follow, so day index d is at position d + 1. The incoming
 * string, such as "1,3", is checked back in after loading. Row clicks keep the header in step with
 * the rows, and clicking the header checks or clears everything. Saving turns the checked
 * positions back into the same comma-separated form and returns it to the host activity under
 * "intro".
 */
package com.pelsalio.chealth.ui.fragment.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Week;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.StringUtils2;

import framework.base.ABaseAdapter;
import framework.base.BaseListLocalFm;
import framework.base.TitleAdapter;

import java.util.List;

public class BoxMediDoseCycleFrag extends BaseListLocalFm<Week> {
    public static final String EXTRA_DATA = "CODE_DATA";
    /**
     * Comma-separated zero-based day indices from the caller; empty means nothing selected.
     */
    private String data;
    private LinearLayout headerLayout;
    private AppCompatTextView headerTitle;

    @Override
    protected ABaseAdapter createAdapter() {
        return createWeekAdapter();
    }

    protected TitleAdapter<Week> createWeekAdapter() {
        return new TitleAdapter<>(getHostActivity());
    }

    @Override
    protected boolean isLoadMoreDisabled() {
        return true;
    }

    protected boolean isMultiChoice() {
        return true;
    }

    @Override
    protected int getChoiceMode() {
        return AbsListView.CHOICE_MODE_MULTIPLE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = getArguments().getString(EXTRA_DATA, "");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The header becomes list position 0, which is why every position below is the day index
        // plus one.
        listView.addHeaderView(cancelLoad());
        super.initData(savedInstanceState);
        actionBar.setRightView(AppUtils.getString(R.string.save));
        actionBar.setRightItemShow(true);
        actionBar.setRightListener(DoseCycleClickListener.create(this));
    }

    static void onDoseCycleClick(BoxMediDoseCycleFrag frag, View view) {
        Intent intent = new Intent();
        intent.putExtra("intro", selectedDaysToString(frag.listView.getCheckedItemPositions()));
        frag.getHostActivity().setResult(Activity.RESULT_OK, intent);
        frag.finishActivity();
    }

    // The week list is fixed: no pull-to-refresh.
    @Override
    protected boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    protected List<Week> loadLocalData() {
        return Week.createList(getHostActivity());
    }


    /**
     * A checked header wins and yields all seven indices; otherwise each checked position 1..7
     * gives i - 1, for example positions 2 and 4 give "1,3". The trailing comma is cut, and
     * nothing checked gives an empty string.
     */
    public static String selectedDaysToString(SparseBooleanArray sparseBooleanArray) {
        StringBuilder sb = new StringBuilder();
        if (sparseBooleanArray.get(0)) {
            sb.append("" + 0 + "," + 1 + "," + 2 + "," + 3 + "," + 4 + "," + 5 + "," + 6);
        } else {
            for (int i = 1; i < 8; i++) {
                if (sparseBooleanArray.get(i)) {
                    sb.append((i - 1)).append(",");
                }
            }
            String result = sb.toString();
            if (!StringUtils2.isEmpty(result)) {
                result = result.substring(0, result.length() - 1);
            }
            sb = new StringBuilder(result);
        }
        return sb.toString();
    }

    @Override
    protected void finishLoad() {
        // Selection is restored after the base load so the checked positions line up with week
        // rows already in the list.
        super.finishLoad();
        // 选中item
        restoreSelection();
    }

    private View cancelLoad() {
        View header = LayoutInflater.from(getHostActivity()).inflate(R.layout.list_header_week, null);
        headerLayout = header.findViewById(R.id.lin_header);
        headerTitle = header.findViewById(R.id.tv_title);
        headerTitle.setText("每天");
        headerLayout.setOnClickListener(DoseCycleOtherClickListener.create(this));
        return header;
    }

    static void onDoseCycleOtherClick(BoxMediDoseCycleFrag frag, View view) {
        // The checked count includes the header, so it equals item count plus one only when every
        // row and the header are checked; that case clears all, any other case checks all.
        if (frag.listView.getCheckedItemCount() - 1 == frag.getItemCount()) {
            frag.deselectAll();
        } else {
            frag.selectAll();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        toggleAllItem();
    }


    /**
     * The adapter count excludes the header row.
     */
    final int getItemCount() {
        return adapter.getCount();
    }

    private void restoreSelection() {

        // 如果为空，全部取消选中
        if (StringUtils2.isEmpty(data)) {
            deselectAll();
            return;
        }

        String[] datas = data.split(",");

        // Seven or more entries are treated as every day. Otherwise each entry is checked at its
        // index plus one, and a non-numeric entry falls back to 0, which checks position 1.
        if (datas.length >= 7) {
            selectAll();
            return;
        }

        for (int i = 0; i < datas.length; i++) {
            if (i < 7) {
                listView.setItemChecked(StringUtils2.toIntOrDefault(datas[i], 0) + 1, true);
            }
        }
    }

    final void selectAll() {
        // 有头布局
        for (int i = 0; i <= getItemCount(); i++) {
            listView.setItemChecked(i, true);
        }
    }

    final void deselectAll() {
        // 有头布局
        for (int i = 0; i <= getItemCount(); i++) {
            listView.setItemChecked(i, false);
        }
    }

    /**
     * Runs after the clicked row has toggled. With the header checked, fewer than eight checked
     * rows (seven days plus the header) clears it. With it unchecked, all seven days checked
     * (count 7 equals getItemCount) checks it.
     */
    private void toggleAllItem() {
        // Everyday已选中时
        if (listView.isItemChecked(0)) {
            // 不是全选时取消Everyday
            if (listView.getCheckedItemCount() < 8) {
                listView.setItemChecked(0, false);
            } else {
                // 如果我们已经全选了，那么选中Everyday
                listView.setItemChecked(0, true);
            }
        } else {
            // Everyday未选中时，其余全部选中则选中Everyday
            if (listView.getCheckedItemCount() == getItemCount()) {
                listView.setItemChecked(0, true);
            } else {
                listView.setItemChecked(0, false);
            }
        }
    }
}
