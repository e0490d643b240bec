/*
 * Forwards the text accepted by a length-limited input dialog from
 * DialogHelper.showRangeInputDialog to InputListener.onInputEntered; the dialog itself is not
 * passed on.
 */
package com.pelsalio.chealth.helper;

import com.afollestad.materialdialogs.MaterialDialog;

final class RangeInputCallback implements MaterialDialog.InputCallback {

    private final DialogHelper.InputListener listener;

    private RangeInputCallback(DialogHelper.InputListener listener) {
        this.listener = listener;
    }

    public static MaterialDialog.InputCallback create(DialogHelper.InputListener listener) {
        return new RangeInputCallback(listener);
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence input) {
        listener.onInputEntered(input);
    }
}
