/*
 * Opens route FT_SCAN for type 7 through an ActivityController, clicks next and lets Radio report
 * two named devices, then follows the list page to the urine screen. Loop.untilAdvancing waits
 * until the scan page has started its list page, and keeps that intent in a one-element array. The
 * test checks that the found JSON holds only the analyser's address. It then connects and asserts
 * that both pages finish, with RECONNECT_KEY false.
 */
package com.pelsalio.chealth.ui.fragment.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.Pages;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.stub.Radio;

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
        adapter = Radio.on();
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
        // Drains the main looper after setup, so the click acts on the page after any posted work
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        scan.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Radio.hear("11:22:33:44:55:07", "BLE-EMP-Ui");
        // A second device under another name, which must not be listed.
        Radio.hear("11:22:33:44:55:06", "finltop_Ecg");
        Intent[] next = new Intent[1];
        // The lambda can only write to an element of the effectively final array, so the intent is
        // kept in next[0]; the plain getter is used here, not the ForResult variant.
        Loop.untilAdvancing(() -> (next[0] = shadowOf(scan).getNextStartedActivity()) != null);
        assertEquals(FragRoute.FT_SCAN_LIST.getId(), next[0].getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
        String found = next[0].getBundleExtra(FragContainerAty.EXTRA_BUNDLE_DATA).getString(FtDeviceListFm.CODE_DATA_KEY);
        assertTrue(found, found.contains("11:22:33:44:55:07") && !found.contains("11:22:33:44:55:06"));

        // Route 45: pick the analyser and connect → the urine screen, and the scan page is told not to rescan.
        FragContainerAty list = Pages.open(next[0]);
        android.widget.ListView rows = list.findViewById(R.id.listView);
        // Checks row 1 before connecting, since nothing checked gives no device to connect to.
        rows.setItemChecked(1, true);
        list.findViewById(R.id.btn_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(list).getNextStartedActivity().getComponent().getClassName().endsWith(".UrineActivity"));
        assertEquals(false, shadowOf(list).getResultIntent().getBooleanExtra(FtDeviceScanFm.RECONNECT_KEY, true));
        assertTrue(list.isFinishing());
        // The scan page has finished as well once the urine screen is opened.
        assertTrue(scan.isFinishing());
    }

}
