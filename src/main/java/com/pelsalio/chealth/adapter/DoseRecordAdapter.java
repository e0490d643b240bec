/*
 * Binds dose records into list rows grouped by take date. A relative-day header appears on the
 * first row of each date, followed by the take time, medicine name and dosage. The level of the
 * time view's left compound drawable is set from the record's isDose value. Grouping compares each
 * item's take date with the previous item's, so the rows of one date must be next to each other.
 */
package com.pelsalio.chealth.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseBooleanArray;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Dose;
import com.framework.util.TimeUtils;
import com.framework.util.inject.ViewInject;

import framework.base.ABaseAdapter;

public class DoseRecordAdapter extends ABaseAdapter<Dose> {

    /**
     * Header flag for each position, rewritten in bind right before it is read.
     */
    private SparseBooleanArray headerFlags = new SparseBooleanArray();

    public DoseRecordAdapter(Activity context) {
        super(context);
    }

    @Override
    protected CellHolder<Dose> createHolder(int viewType) {
        return new CellHolder<Dose>() {

            @ViewInject(id = R.id.tv_header)
            public AppCompatTextView tvHeader;

            @ViewInject(id = R.id.tv_time)
            public AppCompatTextView tvTime;

            @ViewInject(id = R.id.tv_name)
            public AppCompatTextView tvName;

            @ViewInject(id = R.id.tv_num)
            public AppCompatTextView tvNum;

            @Override
            public int getLayoutRes() {
                return R.layout.item_kit_record;
            }


            @Override
            public void bind(View itemRoot, Dose item, int pos) {
                // Row 0 always shows a header. Any other row shows one only when its take date
                // differs from the row above, e.g. take dates D1, D2, D2 give true, true, false.
                if (pos == 0) {
                    headerFlags.put(pos, true);
                } else {
                    Dose lastDose = getItem(pos - 1);
                    if (!lastDose.getTakeDate().equals(item.getTakeDate())) {
                        headerFlags.put(pos, true);
                    } else {
                        headerFlags.put(pos, false);
                    }
                }

                if (headerFlags.get(pos)) {
                    tvHeader.setVisibility(View.VISIBLE);
                } else {
                    tvHeader.setVisibility(View.GONE);
                }
                // The header text comes from the take time, while grouping uses the take date
                // string.
                tvHeader.setText(TimeUtils.describeRelativeDay(item.getTakeTime()));

                tvTime.setText(item.getTakeHM());

                // drawable level marks the dose state
                int status = item.getIsDose();
                // isDose 1 and 2 set the drawable level of the same number, and any other value,
                // including 0, sets level 4. Index 0 of getCompoundDrawables is the left drawable,
                // so the layout must give the time view one.
                if (status == 1) {
                    tvTime.getCompoundDrawables()[0].setLevel(1);
                } else if (status == 2) {
                    tvTime.getCompoundDrawables()[0].setLevel(2);
                } else {
                    tvTime.getCompoundDrawables()[0].setLevel(4);
                }

                tvName.setText(item.getName() + ":");

                // The dosage is followed by the unit character 颗.
                tvNum.setText(item.getDosage() + "颗");


            }
        };
    }
}
