package com.pelsalio.chealth.helper;

import android.support.annotation.DrawableRes;
import android.widget.TextView;

/**
 * TextView helpers.
 */
public class TextViewUtil {

    /**
     * Puts the drawable at the text's left (start of a menu row), at its own size.
     */
    public static void setDrawable(TextView textView, @DrawableRes int drawableRes) {
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }
}
