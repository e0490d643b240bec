/*
 * Builds a vibrating material date picker that cannot go past the current date.
 */
package com.pelsalio.chealth.helper;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class DatePickerHelper {

    public static DatePickerDialog newDatePickerDialog(DatePickerDialog.OnDateSetListener listener, int year, int monthOfYear, int day) {
        // monthOfYear is taken as 1-based and shifted to the picker's 0-based month, so 3 for
        // March becomes 2.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(listener, year, monthOfYear - 1, day);
        datePickerDialog.vibrate(true);
        // Uses the current moment as the upper limit, so future dates cannot be picked.
        datePickerDialog.setMaxDate(Calendar.getInstance());
        return datePickerDialog;
    }
}
