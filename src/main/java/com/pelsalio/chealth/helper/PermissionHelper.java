/*
 * Requests Android runtime permissions through RxPermissions, bound to the Activity the listener
 * supplies. requestPermissions subscribes GrantedAction and ErrorAction, so the listener gets one
 * combined answer. requestEachPermissions subscribes EachGrantedAction and EachErrorAction, so the
 * listener gets one answer per permission, including a rationale case. Both return the
 * Subscription so callers can cancel it, for example through SubscriptionManager. openAppSettings
 * opens the system details screen for a package, where permissions can be changed by hand.
 */
package com.pelsalio.chealth.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Subscription;

public class PermissionHelper {

    private static final String PACKAGE_SCHEME = "package";
    /**
     * 拨打电话
     */
    public static final String CALL_PHONE_PERMISSION = Manifest.permission.CALL_PHONE;
    /**
     * 写外部存储
     */
    public static final String WRITE_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * 拍照
     */
    public static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    /**
     * 位置信息，精确度更高
     */
    public static final String FINE_LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * 位置信息，精确度较低
     */
    public static final String COARSE_LOCATION_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION;
    /**
     * APP包名
     */
    public static final String APP_PACKAGE_NAME = "com.pelsalio.chealth";

    /**
     * The private constructor prevents instances; all members are static.
     */
    private PermissionHelper() {
    }

    /**
     * 请求多个权限，全部获得许可时回调onAllGranted，否则回调onPermissionDenied
     */
    public static Subscription requestPermissions(@NonNull final PermissionListener listener, @NonNull String... permissions) {
        // Creates a new RxPermissions for each call; the permission request starts when subscribe
        // is called here.
        return new RxPermissions(listener.getActivity())
                .request(permissions)
                .subscribe(GrantedAction.create(listener), ErrorAction.create(listener));
    }

    /**
     * 请求多个权限，响应每个权限的结果
     */
    public static Subscription requestEachPermissions(@NonNull final EachPermissionListener listener, @NonNull String... permissions) {
        // Each requested permission yields its own item, handled by EachGrantedAction.
        return new RxPermissions(listener.getActivity())
                .requestEach(permissions)
                .subscribe(EachGrantedAction.create(listener), EachErrorAction.create(listener));
    }

    /**
     * 系统跳转到App设置页面
     */
    public static void openAppSettings(Activity activity, String appPackageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds package:<name>, for example package:com.pelsalio.chealth, which opens that app's
        // details screen.
        Uri uri = Uri.fromParts(PACKAGE_SCHEME, appPackageName, null);
        intent.setData(uri);
        // startActivity throws ActivityNotFoundException if no activity on the device handles the
        // settings intent.
        activity.startActivity(intent);
    }

    public interface PermissionListener {
        void onAllGranted();

        void onPermissionDenied();

        Activity getActivity();
    }

    public interface EachPermissionListener {
        void onGranted();

        void onDenied();

        void onRationaleNeeded();

        Activity getActivity();
    }
}
