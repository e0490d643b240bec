/*
 * Main tabbed screen built on CloudBleAty. onCreate checks location services, injects the view
 * pager and tab indicator, and joins them through a ViewPagerController with a MainPagerAdapter.
 * It then asks for storage, camera and fine location permissions. Later intents delivered through
 * onNewIntent pick a tab, open the order list or refresh every page according to their Main_type
 * extra. A permission denial leads to a dialog that can open the app settings, and the permission
 * subscription is released in onDestroy. Back must be pressed twice within two seconds to quit,
 * which also clears the session and closes every tracked activity.
 */
package com.pelsalio.chealth.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.MainPagerAdapter;
import com.pelsalio.chealth.ble.CloudBleAty;
import com.pelsalio.chealth.callback.CancelCallback;
import com.pelsalio.chealth.callback.ConfirmCallback;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.DialogHelper;
import com.pelsalio.chealth.helper.PermissionHelper;
import com.pelsalio.chealth.helper.SubscriptionManager;
import com.pelsalio.chealth.helper.bluetooth.BluetoothClient;
import com.framework.util.LocationUtils;
import com.framework.util.VersionUtils;
import com.framework.util.inject.ViewInject;
import com.framework.util.inject.ViewInjector;
import com.framework.widget.viewpager.SViewPager;
import com.framework.widget.viewpager.SelectablePager;
import com.framework.widget.viewpager.ViewPagerController;
import com.socks.library.KLog;

import framework.aid.ActivityStackManager;
import framework.android.client.AppClient;

import rx.Subscription;

public class MainActivity extends CloudBleAty implements PermissionHelper.PermissionListener {
    @ViewInject(id = R.id.content_frame)
    private SViewPager contentPager;
    @ViewInject(id = R.id.tabmain_indicator)
    private SelectablePager tabIndicator;

    protected ViewPagerController tabPager;
    protected MainPagerAdapter pagerAdapter;
    private Subscription permissionSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comm_aty_tab_page);

        // On Android 7.0 and later with location off, the user is told that scanning needs
        // location and is sent to the settings screen; setup then carries on regardless.
        if (!LocationUtils.isLocationEnabled(this) && VersionUtils.isVersionAtLeast(Build.VERSION_CODES.N)){
            AppUtils.showToastText("您的Android版本在7.0以上，扫描需要打开位置信息");
            LocationUtils.openLocationSettings(this);
        }

        // Injection runs after setContentView so the annotated views can be found in the layout.
        ViewInjector.inject(this);

        tabPager = new ViewPagerController(tabIndicator, contentPager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // getCount2 is used as the off-screen limit, keeping that many pages beside the current
        // one alive.
        contentPager.setOffscreenPageLimit(pagerAdapter.getCount2());// 缓存数据

        tabPager.setAdapter(pagerAdapter);
        contentPager.setCanScroll(false);

        requestAppPermissions();
    }

    private void requestAppPermissions() {
        permissionSubscription = PermissionHelper.requestPermissions(this,
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION");

        // Registered with SubscriptionManager so onDestroy can unsubscribe the same subscription.
        SubscriptionManager.getInstance().subscribe(permissionSubscription);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent instead of the one that created
        // the activity.
        setIntent(intent);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Main_type 1 selects tab index 2; 2 selects index 3 and opens the mall order list; 4
            // refreshes every page. A missing extra (-1) or any other value does nothing.
            int type = bundle.getInt("Main_type", -1);
            if (type == 1) {
                tabPager.selectItem(2, false);
            } else if (type == 2) {
                tabPager.selectItem(3, false);
                FragContainerAty.startPage(this, FragRoute.MALL_ORDER_LIST);
            } else if (type == 4) {
                refreshFragments();
            }
        }
    }

    private void refreshFragments() {
        Fragment fragment;
        for (int i = 0; i < pagerAdapter.getCount2(); i++) {
            fragment = pagerAdapter.getFragment(i);
            if (fragment == null) {
                KLog.i("fragment is null");
            }
            // A fragment implementing both callbacks gets onConfirm and then onCancel.
            if (fragment != null && fragment instanceof ConfirmCallback) {
                ((ConfirmCallback) fragment).onConfirm();
            }
            if (fragment != null && fragment instanceof CancelCallback) {
                ((CancelCallback) fragment).onCancel();
            }
        }
    }

    /**
     * Starts at 0, so the first press always falls outside the two-second window.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms shows the toast; the next press at 11500 ms is 1500 ms
        // later, within 2000, and exits.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            AppUtils.showToast(R.string.tip_double_click_exit);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Before leaving, the session is cleared, all tracked activities are finished and the
            // Bluetooth client's server is started.
            AppClient.getInstance().clearSession();
            ActivityStackManager.getInstance().finishAllActivities();
            BluetoothClient.getInstance().startServer();
            super.onBackPressed();
        }
    }

    @Override
    public void onAllGranted() {
    }

    @Override
    public void onPermissionDenied() {
        showPermissionDialog();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * 权限授权提示框
     */
    private void showPermissionDialog() {
        DialogHelper.showConfirmDialog(R.string.permissions_rationale_message,
                R.string.ok_main, R.string.cancel, true,
                new DialogHelper.ButtonListener() {
            @Override
            public Activity getActivity() {
                return MainActivity.this;
            }

            @Override
            public void onPositive() {
                AppUtils.openAppSettings();
            }

            @Override
            public void onNegative() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscriptionManager.getInstance().unsubscribe(permissionSubscription);
    }
}
