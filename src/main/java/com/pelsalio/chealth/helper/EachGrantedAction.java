/*
 * onNext callback for requestEachPermissions that turns each per-permission result into exactly
 * one of three listener calls.
 */
package com.pelsalio.chealth.helper;

import com.tbruyelle.rxpermissions.Permission;

import rx.functions.Action1;

final class EachGrantedAction implements Action1 {
    private final PermissionHelper.EachPermissionListener callback;

    private EachGrantedAction(PermissionHelper.EachPermissionListener callback) {
        this.callback = callback;
    }

    public static Action1 create(PermissionHelper.EachPermissionListener callback) {
        return new EachGrantedAction(callback);
    }

    @Override
    public void call(Object o) {
        // One Permission item arrives per requested permission, so requesting two permissions
        // calls the listener twice.
        Permission permission = (Permission) o;
        // granted is checked first; a denied permission whose shouldShowRequestPermissionRationale
        // flag is set gets onRationaleNeeded, and any other denial gets onDenied.
        if (permission.granted) {
            callback.onGranted();
        } else if (permission.shouldShowRequestPermissionRationale){
            callback.onRationaleNeeded();
        } else {
            callback.onDenied();
        }
    }
}
