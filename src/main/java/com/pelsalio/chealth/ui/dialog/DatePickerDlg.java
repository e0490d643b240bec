package com.pelsalio.chealth.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import com.pelsalio.chealth.R;

import java.util.Calendar;

import framework.base.ABaseDlgFrag;

/**
 * Bottom dialog with a date picker, starting at a date given in seconds. OK hands the chosen day's
 * local midnight in milliseconds, as text (read back by StringUtils2.toMillis), to the listener.
 */
public class DatePickerDlg extends ABaseDlgFrag {
    private String title;
    private long dateSeconds = System.currentTimeMillis() / 1000;
    private ResultListener listener;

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
            if (listener != null) {
                listener.onResult(String.valueOf(day.getTimeInMillis()), requestCode);
            }
            dismiss();
        });
    }

    public static class Builder {
        private final FragmentManager manager;
        private final DatePickerDlg dlg = new DatePickerDlg();
        private final Bundle args = new Bundle();

        Builder(FragmentManager manager) {
            this.manager = manager;
            args.putBoolean("cancelable_oto", true);
        }

        public Builder setTitle(String title) {
            dlg.title = title;
            return this;
        }

        /** The date shown first, in seconds. */
        public Builder setDate(long seconds) {
            dlg.dateSeconds = seconds;
            return this;
        }

        public Builder setResultListener(ResultListener listener) {
            dlg.listener = listener;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            args.putInt("request_code", requestCode);
            return this;
        }

        public DatePickerDlg show() {
            dlg.setArguments(args);
            dlg.show(manager, "DatePickerDlg");
            return dlg;
        }
    }
}
