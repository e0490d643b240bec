/*
 * Forwards the text of the item picked in DialogHelper.showSingleChoiceDialog to
 * ItemChoiceListener.onItemChosen; the index and view are dropped, so listeners identify the
 * choice by its text.
 */
package com.pelsalio.chealth.helper;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

final class SingleChoiceCallback implements MaterialDialog.ListCallbackSingleChoice {

    private final DialogHelper.ItemChoiceListener listener;

    private SingleChoiceCallback(DialogHelper.ItemChoiceListener listener) {
        this.listener = listener;
    }

    public static MaterialDialog.ListCallbackSingleChoice create(DialogHelper.ItemChoiceListener listener) {
        return new SingleChoiceCallback(listener);
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        listener.onItemChosen(text);
        return false;
    }
}
