/*
 * Shows two NumberPickers side by side: hour 0..23 on the left and minute 0..59 on the right. Each
 * starts from the builder's values. OK formats the hour without padding and the minute with two
 * digits, then delivers that text with the request code.
 */
package com.pelsalio.chealth.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.pelsalio.chealth.R;

import java.util.Locale;

/**
 * Bottom dialog with two wheels. Pair mode 1 is a time of day (hour 0-23, minute 0-59); OK hands
 * "H:mm" to the result listener with the request code.
 */
public class WheelBottomPairDlg extends BottomPickerDlg {
    private int pairMode = 1;
    private int first;
    private int second;

    public static Builder builder(Activity activity, FragmentManager manager) {
        return new Builder(manager);
    }

    public static Builder create(Activity activity, FragmentManager manager) {
        return builder(activity, manager);
    }

    @Override
    protected void setupDialog(Dialog dialog) {
        final NumberPicker firstPicker = picker(dialog, R.id.dlg_wheel_first, 23, first);
        final NumberPicker secondPicker = picker(dialog, R.id.dlg_wheel_second, 59, second);
        LinearLayout row = new LinearLayout(dialog.getContext());
        // A width of 0 with weight 1 gives each wheel half the row; -2 is WRAP_CONTENT for the
        // height.
        row.addView(firstPicker, new LinearLayout.LayoutParams(0, -2, 1));
        row.addView(secondPicker, new LinearLayout.LayoutParams(0, -2, 1));
        DlgViews.setup(dialog, title, row, v -> {
            // E.g. hour 7 and minute 5 give "7:05"; Locale.US keeps ASCII digits whatever the
            // device locale is.
            String result = firstPicker.getValue() + ":" + String.format(Locale.US, "%02d", secondPicker.getValue());
            deliver(result);
            dismiss();
        });
    }

    /**
     * max is inclusive, and the minimum is always 0.
     */
    private NumberPicker picker(Dialog dialog, int id, int max, int value) {
        NumberPicker picker = new NumberPicker(dialog.getContext());
        picker.setId(id);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        // Out-of-range start values are clamped, not rejected: an hour of 25 shows 23, and -3
        // shows 0.
        picker.setValue(Math.max(0, Math.min(max, value)));
        return picker;
    }

    public static class Builder extends BottomPickerDlg.Builder<WheelBottomPairDlg, Builder> {

        Builder(FragmentManager manager) {
            super(manager, new WheelBottomPairDlg());
        }

        public Builder setPairMode(int mode) {
            dlg.pairMode = mode;
            return this;
        }

        /**
         * Alias of setPairMode.
         */
        public Builder setType(int mode) {
            return setPairMode(mode);
        }

        /**
         * first is the hour and second the minute; they are clamped only later, in setupDialog.
         */
        public Builder setValues(int first, int second) {
            dlg.first = first;
            dlg.second = second;
            return this;
        }

        public Builder setSelected(int first, int second) {
            return setValues(first, second);
        }
    }
}
