/*
 * Reports an outcome: onComplete with no data, or onFailed with a message.
 */
package com.pelsalio.chealth.callback;

public interface ResultCallback {
    void onComplete();

    void onFailed(String message);
}
