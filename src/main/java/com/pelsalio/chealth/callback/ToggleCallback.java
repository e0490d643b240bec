/*
 * Toggle callback giving a no-argument success signal and a checked flag.
 */
package com.pelsalio.chealth.callback;

public interface ToggleCallback {
    void onSuccess();

    void onStateChanged(boolean isChecked);
}
