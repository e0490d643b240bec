/*
 * Forwards the positive-button click of a dialog built by DialogHelper.showConfirmDialog to the
 * listener's onPositive.
 */
package com.pelsalio.chealth.helper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Adapts a positive button click to ButtonListener.onPositive. The dialog and action arguments
 * are ignored.
 */
final class PositiveButtonCallback implements MaterialDialog.SingleButtonCallback {

    /**
     * The listener is held for as long as the dialog keeps this callback.
     */
    private final DialogHelper.ButtonListener listener;

    /**
     * The constructor is private, so instances come only from create; showConfirmDialog calls it
     * once for each dialog it shows.
     */
    private PositiveButtonCallback(DialogHelper.ButtonListener listener) {
        this.listener = listener;
    }

    public static MaterialDialog.SingleButtonCallback create(DialogHelper.ButtonListener listener) {
        return new PositiveButtonCallback(listener);
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        listener.onPositive();
    }
}
