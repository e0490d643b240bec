/*
 * A progress dialog built in code: a row with a spinner and a text that callers fill through
 * setMessage.
 */
package com.pelsalio.chealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small modal dialog with a spinner and a message, shown while a request runs.
 */
public class LoadingDlg extends Dialog {

    private final TextView messageView;

    public LoadingDlg(Context context) {
        super(context);
        // This must run before setContentView, because a window feature has to be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside do not close it; the back key still does, since setCancelable is left at
        // its default.
        setCanceledOnTouchOutside(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16 dp to pixels, e.g. 16 × 2.0 density = 32 px; the cast truncates any
        // fraction.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(pad, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
