/*
 * Binds blood-pressure records (Bp) into list rows. Each row shows the time, low and high
 * pressure, heart rate and status text. A date header appears only on the first row of each date,
 * decided by comparing each item's date with the item just before it, so the records of one date
 * must sit next to each other in the data.
 */
package com.pelsalio.chealth.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseBooleanArray;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Bp;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.inject.ViewInject;

import framework.base.ABaseAdapter;

public class BpRecordAdapter extends ABaseAdapter<Bp> {

    /**
     * Header flag for each adapter position. It is rewritten in bind right before it is read, so
     * the row being drawn never sees an old value.
     */
    private final SparseBooleanArray headerFlags = new SparseBooleanArray();

    public BpRecordAdapter(Activity context) {
        super(context);
    }

    @Override
    protected CellHolder<Bp> createHolder(int viewType) {
        return new CellHolder<Bp>() {
            @ViewInject(id = R.id.tv_header)
            private AppCompatTextView tvHeader;
            @ViewInject(id = R.id.tv_time)
            private AppCompatTextView tvTime;
            @ViewInject(id = R.id.tv_pressure_l)
            private AppCompatTextView tvPressureL;
            @ViewInject(id = R.id.v_pressure_h)
            private AppCompatTextView tvPressureH;
            @ViewInject(id = R.id.tv_heart_rate)
            private AppCompatTextView tvHeartRate;
            @ViewInject(id = R.id.tv_status)
            private AppCompatTextView tvStatus;

            @Override
            public int getLayoutRes() {
                return R.layout.item_bpg_record;
            }

            @Override
            public void bind(View itemRoot, Bp item, int pos) {
                // Position 0 always gets a header. A later row gets one only when its date string
                // differs from the previous item's, e.g. dates D1, D1, D2 give flags true, false,
                // true.
                if (pos == 0) {
                    headerFlags.put(pos, true);
                } else {
                    Bp lastBPM = getItem(pos - 1);
                    headerFlags.put(pos, !lastBPM.getDate().equals(item.getDate()));
                }

                if (headerFlags.get(pos)) {
                    tvHeader.setVisibility(View.VISIBLE);
                } else {
                    tvHeader.setVisibility(View.GONE);
                }

                tvHeader.setText(item.getDate());
                tvTime.setText(item.getHM());
                tvPressureL.setText(AppUtils.formatString(R.string.unit_bpg_pressure_l, item.getlPressure()));
                tvPressureH.setText(AppUtils.formatString(R.string.unit_bpg_pressure_h, item.gethPressure()));
                tvHeartRate.setText(AppUtils.formatString(R.string.unit_bpg_heart, item.getHeartRate()));
                // getStatus is passed to AppUtils.getString, so the Bp status is used as a string
                // resource id.
                tvStatus.setText(AppUtils.getString(item.getStatus()));
            }
        };
    }
}
