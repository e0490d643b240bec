/*
 * Forwards the text accepted by DialogHelper.showInputDialog to InputListener.onInputEntered,
 * exactly as RangeInputCallback does; the dialog itself is not passed on.
 */
package com.pelsalio.chealth.helper;

import com.afollestad.materialdialogs.MaterialDialog;

final class TextInputCallback implements MaterialDialog.InputCallback {

    private final DialogHelper.InputListener listener;

    private TextInputCallback(DialogHelper.InputListener listener) {
        this.listener = listener;
    }

    public static MaterialDialog.InputCallback create(DialogHelper.InputListener listener) {
        return new TextInputCallback(listener);
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence input) {
        listener.onInputEntered(input);
    }
}
