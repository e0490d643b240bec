/*
 * Callback with one no-argument method for a confirm action.
 */
package com.pelsalio.chealth.callback;

public interface ConfirmCallback {
    void onConfirm();
}
