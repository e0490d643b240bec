/*
 * Callback with one no-argument method for a cancel action.
 */
package com.pelsalio.chealth.callback;

public interface CancelCallback {
    void onCancel();
}
