/*
 * Tests the device scan flow under Robolectric, with coarse location granted and Radio's Bluetooth
 * adapter turned on. page opens a FragContainerAty at a route with Ble_type in its bundle. scanFor
 * clicks next, lets Radio report advertisements and then advances the main looper ten seconds, so
 * the scan starts its follow-up page for a result. The tests read the JSON list of DeviceStatus
 * from that page's bundle, or replay the result into the scan page. One test answers a GATT
 * connection so the list page opens the meter screen and saves the device. tearDown releases the
 * DBHelper instance after every test.
 */
package com.pelsalio.chealth.ui.fragment.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.DeviceStatus;
import com.pelsalio.chealth.ble.CloudBleAtyTest;
import com.pelsalio.chealth.db.DBHelper;
import com.pelsalio.chealth.db.DeviceConnectDb;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.Pages;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelsalio.chealth.stub.Radio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/** Route 13 scans for the devices of its type; none → route 33, some → route 34 → connect. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScanTest {

    /**
     * Kept so the connect test can reach the remote device and its GATT objects.
     */
    private BluetoothAdapter adapter;
    /**
     * Only the connect test builds this; it stays null otherwise, which is why tearDown checks for
     * null.
     */
    private ActivityController<CloudBleAtyTest.BleAty> base;

    @After
    public void tearDown() {
        if (base != null) {
            // Runs the rest of the base activity's lifecycle before DBHelper is released.
            base.pause().stop().destroy();
        }
        DBHelper.getInstance().release();
    }

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        adapter = Radio.on();
    }

    /**
     * Reuses the caller's bundle when one is given, so the Ble_type put here also lands in that
     * bundle; it is package-private so that DeviceTypeAndTipsTest opens pages the same way.
     */
    static FragContainerAty page(FragRoute route, int type, Bundle extra) {
        Bundle args = extra == null ? new Bundle() : extra;
        args.putInt("Ble_type", type);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragContainerAty.class)
                .putExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, route.getId())
                .putExtra(FragContainerAty.EXTRA_BUNDLE_DATA, args);
        return Pages.open(intent);
    }

    private Intent scanFor(FragContainerAty scan, String address, String name, int uuid16) {
        scan.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (address != null) {
            Radio.hear(address, name, uuid16);
            Radio.hear(address, name, uuid16);   // heard twice, listed once
            // A third address with a different UUID, which the type filter must leave out.
            Radio.hear("11:22:33:44:55:99", "Other", 0xFFE0);
        }
        // Advances the main looper ten seconds so the scan's delayed steps run; the next page is
        // started for a result, which is why the ForResult getter is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return shadowOf(scan).getNextStartedActivityForResult().intent;
    }

    @Test
    public void nothingHeardOpensTheNoDevicePageWhoseNextScansAgain() {
        // Every test here uses type 4; with a null address nothing is heard, so the scan opens
        // DEV_SCAN_NO.
        FragContainerAty scan = page(FragRoute.DEV_CONNECT, 4, null);
        Intent next = scanFor(scan, null, null, 0);
        assertEquals(FragRoute.DEV_SCAN_NO.getId(), next.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));

        FragContainerAty none = page(FragRoute.DEV_SCAN_NO, 4, null);
        none.findViewById(R.id.btn_next).performClick();
        // The no-device page's next button sets RESULT_OK and finishes the page.
        assertEquals(Activity.RESULT_OK, shadowOf(none).getResultCode());
        assertTrue(none.isFinishing());
        // Back on the scan page the result (no "reconnect" extra) starts a new scan.
        shadowOf(scan).receiveResult(next, Activity.RESULT_OK, shadowOf(none).getResultIntent());
        // A meter heard during the second scan now leads to DEV_SCAN_LIST, which shows that the
        // rescan really ran.
        Radio.hear("11:22:33:44:55:04", "YY-BP01", 0xFFF0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent list = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(FragRoute.DEV_SCAN_LIST.getId(), list.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
    }

    @Test
    public void aBloodPressureMeterHeardIsListedAndConnectingOpensItsScreen() {
        FragContainerAty scan = page(FragRoute.DEV_CONNECT, 4, null);
        Intent next = scanFor(scan, "11:22:33:44:55:04", "YY-BP01", 0xFFF0);
        assertEquals(FragRoute.DEV_SCAN_LIST.getId(), next.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
        Bundle args = next.getBundleExtra(FragContainerAty.EXTRA_BUNDLE_DATA);
        // The device list arrives as JSON under CODE_DATA_KEY; two hearings of one address plus
        // another UUID leave exactly 1 entry.
        List<DeviceStatus> found = new Gson().fromJson(args.getString(DeviceScanListFm.CODE_DATA_KEY),
                new TypeToken<List<DeviceStatus>>() {
                }.getType());
        assertEquals(1, found.size());
        assertEquals("11:22:33:44:55:04", found.get(0).getAddress());

        // The main screen's Bluetooth base does the connecting.
        base = Robolectric.buildActivity(CloudBleAtyTest.BleAty.class).setup();
        // The same args bundle goes to the list page, so it shows the devices just found.
        FragContainerAty list = page(FragRoute.DEV_SCAN_LIST, 4, args);
        ListView rows = list.findViewById(R.id.listView);
        // 2 rows: the header and the one device.
        assertEquals(2, rows.getCount());
        list.findViewById(R.id.btn_connect).performClick();
        // Connecting with nothing checked shows this prompt toast.
        assertEquals("请选择一个进行连接", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The header row is checkable too, and is no device.
        rows.setItemChecked(0, true);
        list.findViewById(R.id.btn_connect).performClick();
        // Checking only the header still counts as no choice, so a second toast is shown.
        assertEquals(2, org.robolectric.shadows.ShadowToast.shownToastCount());
        rows.setItemChecked(1, true);
        list.findViewById(R.id.btn_connect).performClick();
        // The meter answers: it connects and shows its FFF0 service.
        BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice("11:22:33:44:55:04")).getBluetoothGatts().get(0);
        BluetoothGattService fff0 = new BluetoothGattService(java.util.UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        fff0.addCharacteristic(new BluetoothGattCharacteristic(java.util.UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
        fff0.addCharacteristic(new BluetoothGattCharacteristic(java.util.UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(fff0);
        // Reporting the connection lets the list page discover the service, open the meter screen
        // and finish.
        shadowOf(gatt).notifyConnection("11:22:33:44:55:04");
        Loop.until(list::isFinishing);
        Intent screen = shadowOf(list).getNextStartedActivity();
        assertTrue(screen.getComponent().getClassName().endsWith("BPGAty"));
        assertEquals("11:22:33:44:55:04", screen.getStringExtra("TAG_ADDRESS"));
        // The default of true makes this check fail if RECONNECT_KEY is missing, so the result
        // must carry false.
        assertEquals(false, shadowOf(list).getResultIntent().getBooleanExtra(DeviceScaningFm.RECONNECT_KEY, true));
        // Saved under the name the Home tile looks up.
        Loop.until(() -> DeviceConnectDb.openDatabase().existsByName("YY-BP01"));
    }

    @Test
    public void eachTypeScansForItsOwnServiceUuid() {
        // Box FFB0, BeneCheck 1808, blood pressure FFF0: type → the one address advertising it.
        String[][] typeAndAddress = {{"1", "11:22:33:44:55:01"}, {"2", "11:22:33:44:55:02"}, {"3", "11:22:33:44:55:04"}};
        // Each pass opens a new scan page for one type, plays all three advertisements and expects
        // only the matching address, with that type copied into the DeviceStatus.
        for (String[] t : typeAndAddress) {
            FragContainerAty scan = page(FragRoute.DEV_CONNECT, Integer.parseInt(t[0]), null);
            scan.findViewById(R.id.btn_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Radio.hear("11:22:33:44:55:01", "PBD1", 0xFFB0);
            Radio.hear("11:22:33:44:55:02", "BeneCheck", 0x1808);
            Radio.hear("11:22:33:44:55:04", "YY-BP01", 0xFFF0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Intent list = shadowOf(scan).getNextStartedActivityForResult().intent;
            List<DeviceStatus> found = new Gson().fromJson(list.getBundleExtra(FragContainerAty.EXTRA_BUNDLE_DATA)
                    .getString(DeviceScanListFm.CODE_DATA_KEY), new TypeToken<List<DeviceStatus>>() {
            }.getType());
            assertEquals(1, found.size());
            assertEquals(Integer.parseInt(t[0]), found.get(0).getType());
            assertEquals(t[1], found.get(0).getAddress());
            // Finishes this pass's scan page before the next type opens its own.
            scan.finish();
        }
    }
}
