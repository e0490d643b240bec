/*
 * onNext callback for requestPermissions, which emits one Boolean that is true only when all
 * requested permissions were granted; true maps to onAllGranted and false to onPermissionDenied.
 */
package com.pelsalio.chealth.helper;

import rx.functions.Action1;

final class GrantedAction implements Action1 {
    private final PermissionHelper.PermissionListener callback;

    private GrantedAction(PermissionHelper.PermissionListener callback) {
        this.callback = callback;
    }

    public static Action1 create(PermissionHelper.PermissionListener callback) {
        return new GrantedAction(callback);
    }

    @Override
    public void call(Object o) {
        boolean granted = (Boolean) o;
        if (granted) {
            callback.onAllGranted();
        } else {
            callback.onPermissionDenied();
        }
    }
}
