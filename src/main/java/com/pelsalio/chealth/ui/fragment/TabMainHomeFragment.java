/*
 * Builds the home tab: a three-column grid of fixed Bluetooth device entries and, for logged-in
 * users, a medical report area with three child-fragment tabs. Tapping a device sends a logged-out
 * user to login. Otherwise the tap goes to a per-type open method, which checks that Bluetooth is
 * on. If a connection record for that device name exists, it opens the device's measurement
 * screen; if not, it opens the device-connect page with the type under "Ble_type". Tabs are child
 * fragments tagged with their tab number, so initData can recover them by tag after recreation,
 * and showTab then shows them or adds them on first use.
 */
package com.pelsalio.chealth.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Device;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.ImageLoader;
import com.pelsalio.chealth.helper.bluetooth.BluetoothClient;
import com.pelsalio.chealth.db.DeviceConnectDb;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.EcgActivity;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.activity.OxtActivity;
import com.pelsalio.chealth.ui.activity.UrineActivity;
import com.pelsalio.chealth.ui.activity.WsActivity;
import com.pelsalio.chealth.ui.activity.user.UserInfoActivity;
import com.pelsalio.chealth.ui.fragment.hts.HtsGuideFragment;
import com.pelsalio.chealth.ui.fragment.hts.HtsHealthFragment;
import com.pelsalio.chealth.ui.fragment.hts.HtsReportFragment;
import com.framework.widget.ActionBar;
import com.socks.library.KLog;
import com.xadapter.OnItemClickListener;
import com.xadapter.adapter.XRecyclerViewAdapter;
import com.xadapter.holder.XViewHolder;

import framework.aid.CWHelper;
import framework.aid.Navigator;
import framework.aid.UserConfig;
import framework.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class TabMainHomeFragment extends BaseFragment implements OnItemClickListener {

    /**
     * Tab numbers also act as fragment tags once turned into strings, e.g. TAB_REPORT + "" gives
     * "1". Changing a value means findFragmentByTag no longer finds fragments saved under the old
     * tag.
     */
    private static final int TAB_REPORT = 1;
    private static final int TAB_HEALTH = 2;
    private static final int TAB_GUIDE = 3;
    @BindView(R.id.actionBar)
    ActionBar actionBar;

    @BindView(R.id.dev_recyclerView)
    RecyclerView devRecyclerView;
    @BindView(R.id.main_medical_report_view)
    LinearLayout mainMedicalReportView;
    @BindView(R.id.medical_report_title)
    RelativeLayout medicalReportTitle;
    @BindView(R.id.home_tab_switch_iv)
    ImageView homeTabSwitchIv;

    /**
     * Child fragment manager and cached tab fragments. A null tab field means that tab has not
     * been found or added yet, and showTab creates it on first use.
     */
    private FragmentManager fragmentManager;
    private HtsReportFragment reportFragment;
    private HtsHealthFragment healthFragment;
    private HtsGuideFragment guideFragment;

    @Override
    public void onItemClick(View view, int position, Object item) {
        // The adapter is built only from Device objects in initDeviceList, so this cast holds.
        onDeviceClick(view, position, (Device) item);
    }

    @Override
    public void onCancel() {
        // Login state may have changed since the view was set up, so the report area's visibility
        // and the report tab are recomputed here in the same way as in initData.
        super.onCancel();
        mainMedicalReportView.setVisibility(CWHelper.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);

        if (CWHelper.getInstance().isLoggedIn()) {
            showTab(TAB_REPORT, false);
        }
    }

    @Override
    protected void initData() {
        // The report area is shown only when logged in, and the child tabs below are also created
        // only in that case.
        mainMedicalReportView.setVisibility(CWHelper.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);

        actionBar.setTitle(AppUtils.getString(R.string.tab_main_home2));
        actionBar.setLeftItemShow(false);

        initDeviceList();

        // Looks up tabs the child fragment manager may have restored under tags "1", "2" and "3",
        // so showTab reuses them instead of adding duplicates into the same container.
        fragmentManager = getChildFragmentManager();
        reportFragment = (HtsReportFragment) fragmentManager.findFragmentByTag(TAB_REPORT + "");
        healthFragment = (HtsHealthFragment) fragmentManager.findFragmentByTag(TAB_HEALTH + "");
        guideFragment = (HtsGuideFragment) fragmentManager.findFragmentByTag(TAB_GUIDE + "");
        // With reset false nothing is hidden, so only the report tab is added or shown; any other
        // restored tab keeps its current visibility.
        if (CWHelper.getInstance().isLoggedIn()) {
            showTab(TAB_REPORT, false);
        }
    }

    private void initDeviceList() {
        // Seven entries are fixed in code. Each pairs a type number, used by onDeviceClick to
        // choose a path, with a name that the open methods use as the key into DeviceConnectDb.
        XRecyclerViewAdapter<Device> xAdapter = new XRecyclerViewAdapter<>();
        List<Device> devices = new ArrayList<>();
        devices.add(new Device(1, "PBD1"));
        devices.add(new Device(5, "Chipsea-BLE"));
        devices.add(new Device(6, "finltop_Ecg"));
        devices.add(new Device(7, "BLE-EMP-Ui"));
        devices.add(new Device(4, "YY-BP01"));
        devices.add(new Device(8, "Samo4 pulse oximeter"));
        devices.add(new Device(2, "BeneCheck"));

        devRecyclerView.setHasFixedSize(true);
        // Three columns, so the seven devices lay out as rows of 3, 3 and 1.
        devRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        devRecyclerView.setAdapter(xAdapter.initXData(devices)
                .setLayoutId(R.layout.item_main_dev)
                .onXBind(DeviceBindListener.getInstance()).setOnItemClickListener(this));
    }

    /**
     * Binds one grid cell: the label text comes from AppUtils.getString applied to getTypeStr(),
     * and the image from getTypeHomeIv() through ImageLoader.
     */
    static void bindHomeDevice(XViewHolder holder, int position, Device model) {
        holder.setTextView(R.id.tv_main_item_dev, AppUtils.getString(model.getTypeStr()));
        ImageLoader.loadImage(holder.getImageView(R.id.iv_main_item_dev), model.getTypeHomeIv());
    }

    /**
     * Shows one tab inside main_content_fl and returns at once if it is already visible, so
     * repeated taps on the same tab do no work. With reset true, every known tab is hidden first
     * in the same transaction, so only the chosen one ends up visible. A tab seen for the first
     * time is created and added with its number as tag, which is how initData and hideAllTabs find
     * it later.
     */
    private void showTab(int position, boolean reset) {
        if (isTabVisible(position)) {
            return;
        }

        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        if (reset) {
            hideAllTabs(mTransaction);
        }

        switch (position) {
            case TAB_REPORT:
                if (reportFragment == null) {
                    reportFragment = new HtsReportFragment();
                    mTransaction.add(R.id.main_content_fl, reportFragment, position + "");
                } else {
                    mTransaction.show(reportFragment);
                }
                break;
            case TAB_HEALTH:
                if (healthFragment == null) {
                    healthFragment = new HtsHealthFragment();
                    mTransaction.add(R.id.main_content_fl, healthFragment, position + "");
                } else {
                    mTransaction.show(healthFragment);
                }
                break;
            case TAB_GUIDE:
                if (guideFragment == null) {
                    guideFragment = new HtsGuideFragment();
                    mTransaction.add(R.id.main_content_fl, guideFragment, position + "");
                } else {
                    mTransaction.show(guideFragment);
                }
                break;
        }
        // 提交事务
        mTransaction.commitAllowingStateLoss();
    }

    /**
     * Fragment.isVisible is true only when the fragment is added, not hidden, and its view is
     * attached and visible. Unknown tab numbers count as not visible, so showTab proceeds for
     * them.
     */
    private boolean isTabVisible(int tabIndex) {
        switch (tabIndex) {
            case TAB_REPORT:
                return reportFragment != null && reportFragment.isVisible();
            case TAB_HEALTH:
                return healthFragment != null && healthFragment.isVisible();
            case TAB_GUIDE:
                return guideFragment != null && guideFragment.isVisible();
            default:
                return false;
        }
    }

    /**
     * Refreshes the three fields from the fragment manager by tag before hiding, so the
     * transaction hides the fragments actually registered. A tab never added stays null and is
     * skipped.
     */
    private void hideAllTabs(FragmentTransaction mTransaction) {
        reportFragment = (HtsReportFragment) fragmentManager.findFragmentByTag(TAB_REPORT + "");
        healthFragment = (HtsHealthFragment) fragmentManager.findFragmentByTag(TAB_HEALTH + "");
        guideFragment = (HtsGuideFragment) fragmentManager.findFragmentByTag(TAB_GUIDE + "");
        if (reportFragment != null) {
            mTransaction.hide(reportFragment);
        }
        if (healthFragment != null) {
            mTransaction.hide(healthFragment);
        }
        if (guideFragment != null) {
            mTransaction.hide(guideFragment);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_main;
    }

    /**
     * 点击事件
     */
    public void onDeviceClick(View view, int position, Device device) {
        // Every device needs login; a logged-out tap only opens the login screen.
        if (!CWHelper.getInstance().isLoggedIn()) {
            Navigator.openLogin(getActivity());
        } else {
            KLog.i(device.getType());
            // Types 3 and 4 share the blood pressure path. Type 5 first requires the stored user
            // to have a height and a nonzero birthday.
            switch (device.getType()) {
                case 1:
                    openPillBox(device.getName(), device.getType());
                    break;
                case 2:
                    openGlucoseMeter(device.getName(), device.getType());
                    break;
                case 3:
                case 4:
                    openBloodPressure(device.getName(), device.getType());
                    break;
                case 5:
                    User user = UserConfig.getInstance().getUser();
                    // If height is empty or born is 0, the user is sent to the profile screen with
                    // a toast asking for height and birthday, and the scale is not opened.
                    if (TextUtils.isEmpty(user.getHt()) || user.getBorn() == 0) {
                        AppUtils.startActivity(UserInfoActivity.class);
                        AppUtils.showToastText("请填写你的身高以及生日");
                    } else {
                        openScale(device.getName(), device.getType());
                    }
                    break;
                case 6:
                    openEcg(device.getName(), device.getType());
                    break;
                case 7:
                    openUrine(device.getName(), device.getType());
                    break;
                case 8:
                    openOximeter(device.getName(), device.getType());
                    break;
                default:
                    break;
            }
        }
    }

    // 药盒
    private void openPillBox(String name, int type) {
        // Opening the pill box is refused while reminders are syncing. The pill box, glucose meter
        // and blood pressure paths also need a non-empty stored address, which they pass to the
        // Navigator screen. A record without an address falls back to the connect page.
        if (CWHelper.getInstance().isRemindSyncing()) {
            AppUtils.showToastText("药盒提醒正在同步中，请稍后...");
        } else {
            if (BluetoothClient.getInstance().isEnabled()) {
                // 存在则直接跳转
                if (DeviceConnectDb.openDatabase().existsByName(name)
                        && !TextUtils.isEmpty(DeviceConnectDb.openDatabase().findAddressByName(name))) {
                    Navigator.openBox(getActivity(), DeviceConnectDb.openDatabase().findAddressByName(name));
                } else {
                    Bundle bundle = new Bundle();
                    // The connect page gets the device type under "Ble_type"; every open method
                    // uses this same key.
                    bundle.putInt("Ble_type", type);
                    FragContainerAty.startPageWithArgs(getActivity(), FragRoute.DEV_CONNECT, bundle);
                }
            } else {
                // When Bluetooth is off, this tap only asks to enable it and goes no further, so
                // the user must tap the device again afterwards.
                BluetoothClient.getInstance().requestEnable(getActivity());
            }
        }
    }

    // 血糖仪
    private void openGlucoseMeter(String name, int type) {
        if (BluetoothClient.getInstance().isEnabled()) {
            if (DeviceConnectDb.openDatabase().existsByName(name)
                    && !TextUtils.isEmpty(DeviceConnectDb.openDatabase().findAddressByName(name))) {
                Navigator.openBeneCheck(getActivity(), DeviceConnectDb.openDatabase().findAddressByName(name));
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("Ble_type", type);
                FragContainerAty.startPageWithArgs(getActivity(), FragRoute.DEV_CONNECT, bundle);
            }
        } else {
            BluetoothClient.getInstance().requestEnable(getActivity());
        }
    }

    //血压计
    private void openBloodPressure(String name, int type) {
        if (BluetoothClient.getInstance().isEnabled()) {
            if (DeviceConnectDb.openDatabase().existsByName(name)
                    && !TextUtils.isEmpty(DeviceConnectDb.openDatabase().findAddressByName(name))) {
                Navigator.openBloodPressure(getActivity(), DeviceConnectDb.openDatabase().findAddressByName(name));
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("Ble_type", type);
                FragContainerAty.startPageWithArgs(getActivity(), FragRoute.DEV_CONNECT, bundle);
            }
        } else {
            BluetoothClient.getInstance().requestEnable(getActivity());
        }
    }

    //体重秤
    private void openScale(String name, int type) {
        // The scale, oximeter, ECG and urine paths only check that a record exists by name; the
        // activity they start receives no address from here.
        if (BluetoothClient.getInstance().isEnabled()) {
            //存在则直接跳转
            if (DeviceConnectDb.openDatabase().existsByName(name)) {
                AppUtils.startActivity(WsActivity.class);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("Ble_type", type);
                FragContainerAty.startPageWithArgs(getActivity(), FragRoute.DEV_CONNECT, bundle);

            }
        } else {
            BluetoothClient.getInstance().requestEnable(getActivity());
        }
    }

    //血氧仪
    private void openOximeter(String name, int type) {
        if (BluetoothClient.getInstance().isEnabled()) {
            //存在则直接跳转
            if (DeviceConnectDb.openDatabase().existsByName(name)) {
                AppUtils.startActivity(OxtActivity.class);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("Ble_type", type);
                FragContainerAty.startPageWithArgs(getActivity(), FragRoute.DEV_CONNECT, bundle);

            }
        } else {
            BluetoothClient.getInstance().requestEnable(getActivity());
        }
    }

    //心电
    private void openEcg(String name, int type) {
        if (BluetoothClient.getInstance().isEnabled()) {
            //存在则直接跳转
            if (DeviceConnectDb.openDatabase().existsByName(name)) {
                AppUtils.startActivity(EcgActivity.class);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("Ble_type", type);
                FragContainerAty.startPageWithArgs(getActivity(), FragRoute.DEV_CONNECT, bundle);
            }
        } else {
            BluetoothClient.getInstance().requestEnable(getActivity());
        }
    }

    //尿检
    private void openUrine(String name, int type) {
        if (BluetoothClient.getInstance().isEnabled()) {
            //存在则直接跳转
            if (DeviceConnectDb.openDatabase().existsByName(name)) {
                AppUtils.startActivity(UrineActivity.class);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("Ble_type", type);
                FragContainerAty.startPageWithArgs(getActivity(), FragRoute.DEV_CONNECT, bundle);

            }
        } else {
            BluetoothClient.getInstance().requestEnable(getActivity());
        }
    }

    /**
     * Each tab view swaps the indicator image and calls showTab with reset true, so the previously
     * shown tab is hidden.
     */
    @OnClick({R.id.home_tab_report_v, R.id.home_tab_health_v, R.id.home_tab_guide_v})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home_tab_report_v:
                homeTabSwitchIv.setImageResource(R.drawable.tab_home_report);
                showTab(TAB_REPORT, true);
                break;
            case R.id.home_tab_health_v:
                homeTabSwitchIv.setImageResource(R.drawable.tab_home_health);
                showTab(TAB_HEALTH, true);
                break;
            case R.id.home_tab_guide_v:
                homeTabSwitchIv.setImageResource(R.drawable.tab_home_guide);
                showTab(TAB_GUIDE, true);
                break;
        }
    }
}
