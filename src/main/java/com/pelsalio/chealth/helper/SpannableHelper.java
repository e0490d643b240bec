/*
 * Builds a two-color label of the unit, two spaces and then the value; everything after the unit
 * gets the R.color.oxt_data_view_text_data color.
 */
package com.pelsalio.chealth.helper;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.pelsalio.chealth.R;

public class SpannableHelper {
    public static SpannableStringBuilder buildColoredText(String value, String unit) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(unit + "  " + value);
        // For unit "kg" and value "60", the text is "kg  60" and the span covers indices 2 to 6,
        // which is the two spaces and "60".
        spannable.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.oxt_data_view_text_data))
                , unit.length()
                , spannable.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
