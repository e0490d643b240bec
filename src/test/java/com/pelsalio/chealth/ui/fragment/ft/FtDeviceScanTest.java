package com.pelsalio.chealth.ui.fragment.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Route 44 (types 6/7) scans through the iBridge controller: the urine analyser is listed on route 45. */
@RunWith(RobolectricTestRunner.class)
public class FtDeviceScanTest {

    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
    }

    @Test
    public void theUrineAnalyserHeardIsListedAndConnectingOpensItsScreen() {
        Bundle args = new Bundle();
        args.putInt("Ble_type", 7);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragContainerAty.class)
                .putExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, FragRoute.FT_SCAN.getId())
                .putExtra(FragContainerAty.EXTRA_BUNDLE_DATA, args);
        ActivityController<FragContainerAty> c = Robolectric.buildActivity(FragContainerAty.class, intent).setup();
        FragContainerAty scan = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        scan.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        hear("11:22:33:44:55:07", "BLE-EMP-Ui");
        hear("11:22:33:44:55:06", "finltop_Ecg");
        Intent[] next = new Intent[1];
        Loop.untilAdvancing(() -> (next[0] = shadowOf(scan).getNextStartedActivity()) != null);
        assertEquals(FragRoute.FT_SCAN_LIST.getId(), next[0].getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
        String found = next[0].getBundleExtra(FragContainerAty.EXTRA_BUNDLE_DATA).getString(FtDeviceListFm.CODE_DATA_KEY);
        assertTrue(found, found.contains("11:22:33:44:55:07") && !found.contains("11:22:33:44:55:06"));

        // Route 45: pick the analyser and connect → the urine screen, and the scan page is told not to rescan.
        FragContainerAty list = Robolectric.buildActivity(FragContainerAty.class, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView rows = list.findViewById(R.id.listView);
        rows.setItemChecked(1, true);
        list.findViewById(R.id.btn_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(list).getNextStartedActivity().getComponent().getClassName().endsWith(".UrineActivity"));
        assertEquals(false, shadowOf(list).getResultIntent().getBooleanExtra(FtDeviceScanFm.RECONNECT_KEY, true));
        assertTrue(list.isFinishing());
        assertTrue(scan.isFinishing());
    }

    private void hear(String address, String name) {
        byte[] n = name.getBytes();
        byte[] ad = new byte[n.length + 2];
        ad[0] = (byte) (n.length + 1);
        ad[1] = 0x09;
        System.arraycopy(n, 0, ad, 2, n.length);
        android.bluetooth.le.ScanResult r = new android.bluetooth.le.ScanResult(adapter.getRemoteDevice(address),
                android.bluetooth.le.ScanRecord.parseFromBytes(ad), -60, SystemClock.elapsedRealtimeNanos());
        for (android.bluetooth.le.ScanCallback c : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            c.onScanResult(1, r);
        }
    }
}
