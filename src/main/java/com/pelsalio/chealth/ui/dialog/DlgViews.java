/*
 * Builds the frame every bottom picker shares in code, with no layout file. It is a white vertical
 * column of the title, the caller's content and an OK button, set as the dialog's content.
 */
package com.pelsalio.chealth.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.chealth.R;

/**
 * The plain frame of the bottom picker dialogs: a title, the picker content and an OK button.
 */
final class DlgViews {
    private DlgViews() {
    }

    /**
     * Callers pass their picker as content, plus an OK listener that reads the picker and calls
     * deliver.
     */
    static void setup(Dialog dialog, String title, View content, View.OnClickListener onOk) {
        LinearLayout root = new LinearLayout(dialog.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        TextView titleView = new TextView(dialog.getContext());
        titleView.setId(R.id.tv_title);
        // The padding is in raw pixels, not scaled by screen density.
        titleView.setPadding(32, 24, 32, 24);
        titleView.setText(title);
        root.addView(titleView);
        root.addView(content);
        Button ok = new Button(dialog.getContext());
        ok.setId(R.id.dlg_btn_ok);
        ok.setText(R.string.ok);
        ok.setOnClickListener(onOk);
        root.addView(ok);
        dialog.setContentView(root);
    }
}
