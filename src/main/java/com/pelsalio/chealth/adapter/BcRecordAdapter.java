/*
 * Turns a list of BcData readings into rows: each holder's bind reads its own item and, for the
 * day header, the item just before it through getItem. The level text comes from levelRes, which
 * needs only the reading's dataType and saved dataExp code. Headers assume that readings of the
 * same day sit next to each other in the adapter's list.
 */
package com.pelsalio.chealth.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.framework.util.TimeUtils;
import com.framework.util.inject.ViewInject;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.BcData;
import com.pelsalio.chealth.helper.AppUtils;

import framework.base.ABaseAdapter;

/**
 * Lists BeneCheck records of one type, newest first, with a date header above the first record of
 * each day: time, glucose take time, value with unit, and the level saved with the record.
 */
public class BcRecordAdapter extends ABaseAdapter<BcData> {

    public BcRecordAdapter(Activity context) {
        super(context);
    }

    /** The level name of a saved result code: -1 out of range, 0 normal, 1 high, 2 low, 3 raised. */
    static int levelRes(int dataType, int code) {
        // Type 11 picks the cholesterol strings, 12 the uric-acid ones and any other type the
        // glucose ones. Code 3 has only a cholesterol string, and any code other than -1, 1, 2 or
        // 3 falls to normal, so levelRes(12, 2) gives UA_low and levelRes(10, 7) gives GLU_normal.
        switch (code) {
            case -1:
                return dataType == 11 ? R.string.CHOL_exp : dataType == 12 ? R.string.UA_exp : R.string.GLU_exp;
            case 1:
                return dataType == 11 ? R.string.CHOL_high : dataType == 12 ? R.string.UA_high : R.string.GLU_high;
            case 2:
                return dataType == 11 ? R.string.CHOL_low : dataType == 12 ? R.string.UA_low : R.string.GLU_low;
            case 3:
                return R.string.CHOL_high_exp;
            default:
                return dataType == 11 ? R.string.CHOL_normal : dataType == 12 ? R.string.UA_normal : R.string.GLU_normal;
        }
    }

    @Override
    protected CellHolder<BcData> createHolder(int viewType) {
        return new CellHolder<BcData>() {
            @ViewInject(id = R.id.tv_header)
            private AppCompatTextView tvHeader;
            @ViewInject(id = R.id.tv_time)
            private AppCompatTextView tvTime;
            @ViewInject(id = R.id.tv_take_time)
            private AppCompatTextView tvTakeTime;
            @ViewInject(id = R.id.tv_bc_data)
            private AppCompatTextView tvData;
            @ViewInject(id = R.id.tv_status)
            private AppCompatTextView tvStatus;

            @Override
            public int getLayoutRes() {
                return R.layout.item_bc_record;
            }

            @Override
            public void bind(View itemRoot, BcData item, int pos) {
                String day = TimeUtils.formatDateSafe(item.getCreate());
                // The || short-circuit keeps getItem(pos - 1) from running at position 0. If rows
                // 3 and 4 fall on the same day, row 4 hides its header.
                boolean header = pos == 0 || !TimeUtils.formatDateSafe(getItem(pos - 1).getCreate()).equals(day);
                tvHeader.setVisibility(header ? View.VISIBLE : View.GONE);
                tvHeader.setText(day);
                tvTime.setText(TimeUtils.formatHourMinute(item.getCreate()));
                String[] points = AppUtils.getStringArray(R.array.GLU_time_list);
                int t = item.getTimeType();
                // timeType counts from 1, so t = 3 shows points[2]. Non-glucose rows, and a t of 0
                // (what the three-argument BcData constructor leaves), get an empty string, which
                // also clears text left in a reused row.
                tvTakeTime.setText(item.getDataType() == 10 && t >= 1 && t <= points.length ? points[t - 1] : "");
                // The unit is the same for all three data types.
                tvData.setText(item.getData() + " mmol/L");
                tvStatus.setText(levelRes(item.getDataType(), item.getDataExp()));
            }
        };
    }
}
