package com.pelsalio.chealth.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import com.pelsalio.chealth.R;

import java.util.Calendar;

/**
 * Bottom dialog with a date picker, starting at a date given in seconds. OK hands the chosen day's
 * local midnight in milliseconds, as text (read back by StringUtils2.toMillis), to the listener.
 */
public class DatePickerDlg extends BottomPickerDlg {
    private long dateSeconds = System.currentTimeMillis() / 1000;

    public static Builder builder(Activity activity, FragmentManager manager) {
        return new Builder(manager);
    }

    @Override
    protected void setupDialog(Dialog dialog) {
        final DatePicker picker = new DatePicker(dialog.getContext());
        picker.setId(R.id.dlg_date_picker);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateSeconds * 1000);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        DlgViews.setup(dialog, title, picker, v -> {
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            deliver(String.valueOf(day.getTimeInMillis()));
            dismiss();
        });
    }

    public static class Builder extends BottomPickerDlg.Builder<DatePickerDlg, Builder> {

        Builder(FragmentManager manager) {
            super(manager, new DatePickerDlg());
        }

        /** The date shown first, in seconds. */
        public Builder setDate(long seconds) {
            dlg.dateSeconds = seconds;
            return this;
        }
    }
}
