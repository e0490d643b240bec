/*
 * Error callback for requestEachPermissions that reports any error from the permission stream as
 * onDenied; the error object itself is ignored.
 */
package com.pelsalio.chealth.helper;

import rx.functions.Action1;

final class EachErrorAction implements Action1 {
    private final PermissionHelper.EachPermissionListener callback;

    private EachErrorAction(PermissionHelper.EachPermissionListener callback) {
        this.callback = callback;
    }

    public static Action1 create(PermissionHelper.EachPermissionListener callback) {
        return new EachErrorAction(callback);
    }

    @Override
    public void call(Object o) {
        callback.onDenied();
    }
}
