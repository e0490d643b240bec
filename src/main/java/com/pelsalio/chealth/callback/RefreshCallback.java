/*
 * Callback with one no-argument method for a refresh request.
 */
package com.pelsalio.chealth.callback;

public interface RefreshCallback {
    void onRefresh();
}
