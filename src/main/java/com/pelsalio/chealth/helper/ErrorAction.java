/*
 * Error callback for requestPermissions that turns any error from the permission request into
 * onPermissionDenied, ignoring the error object itself.
 */
package com.pelsalio.chealth.helper;

import rx.functions.Action1;

final class ErrorAction implements Action1 {
    private final PermissionHelper.PermissionListener callback;

    private ErrorAction(PermissionHelper.PermissionListener callback) {
        this.callback = callback;
    }

    public static Action1 create(PermissionHelper.PermissionListener callback) {
        return new ErrorAction(callback);
    }

    @Override
    public void call(Object o) {
        callback.onPermissionDenied();
    }
}
