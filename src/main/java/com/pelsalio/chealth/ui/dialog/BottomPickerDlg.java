/*
 * Holds the state the bottom picker dialogs share, plus a generic builder that fills it. Each
 * concrete dialog builds its view in setupDialog and calls deliver from its OK handler.
 */
package com.pelsalio.chealth.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import framework.base.ABaseDlgFrag;

/**
 * What the bottom picker dialogs (WheelBottomDlg, WheelBottomPairDlg, DatePickerDlg) share: a
 * title, the result listener that OK hands the choice to with the request code, and the builder
 * members for them.
 */
public abstract class BottomPickerDlg extends ABaseDlgFrag {
    String title;
    ResultListener listener;

    /**
     * With no listener set, the choice is dropped without notice; requestCode is inherited from
     * the base dialog class.
     */
    void deliver(Object result) {
        if (listener != null) {
            listener.onResult(result, requestCode);
        }
    }

    /**
     * B is the concrete builder's own type, so setters inherited from here return it and a chain
     * can go on with subclass setters such as setItems.
     */
    public abstract static class Builder<D extends BottomPickerDlg, B extends Builder<D, B>> {
        private final FragmentManager manager;
        final D dlg;
        private final Bundle args = new Bundle();

        Builder(FragmentManager manager, D dlg) {
            this.manager = manager;
            this.dlg = dlg;
            // Every picker's arguments start with the "cancelable_oto" flag set to true.
            args.putBoolean("cancelable_oto", true);
        }

        @SuppressWarnings("unchecked")
        B self() {
            return (B) this;
        }

        public B setTitle(String title) {
            dlg.title = title;
            return self();
        }

        public B setResultListener(ResultListener listener) {
            dlg.listener = listener;
            return self();
        }

        public B setCallback(ResultListener listener) {
            return setResultListener(listener);
        }

        /**
         * The request code goes into the arguments bundle, which is attached only in show(), so it
         * must be set before show().
         */
        public B setRequestCode(int requestCode) {
            args.putInt("request_code", requestCode);
            return self();
        }

        public D show() {
            dlg.setArguments(args);
            // The fragment tag is the dialog's simple class name, e.g. "DatePickerDlg".
            dlg.show(manager, dlg.getClass().getSimpleName());
            return dlg;
        }
    }
}
