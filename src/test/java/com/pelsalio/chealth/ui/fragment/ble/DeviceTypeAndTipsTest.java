/*
 * Covers the device-type chooser and BluetoothTipsActivity, with Radio's adapter on. The chooser
 * test clicks rows by position and reads the route and Ble_type of whatever each click started. It
 * then posts BLE_CONNECTED_NEW on ServiceEvent and checks that the page closes. The tips tests
 * build BluetoothTipsActivity from an intent, feed it named advertisements, and check that only a
 * matching name finishes it and opens the device screen. They also check that its two links open
 * the no-device page and close the activity.
 */
package com.pelsalio.chealth.ui.fragment.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.ui.activity.BluetoothTipsActivity;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.service.ServiceEvent;
import com.pelsalio.chealth.stub.Radio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device-type page (route 6) and the scale/oximeter tips page, which scans by name. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTypeAndTipsTest {

    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        // Radio.on turns Bluetooth on before each test so that scans can start.
        adapter = Radio.on();
    }

    /**
     * Returns the route id, or -1 when the intent has no route extra.
     */
    private int routeOf(Intent i) {
        return i.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1);
    }

    @Test
    public void eachTypeLeadsToItsScanPage() {
        FragContainerAty page = DeviceScanTest.page(FragRoute.DEV_CHOOSE, 0, null);
        ListView rows = page.findViewById(R.id.listView);
        // 9 rows: the header plus types 1 to 8.
        assertEquals(9, rows.getCount());
        // Row n is type n (row 0 is the header).
        rows.performItemClick(null, 2, 0);
        Intent bc = shadowOf(page).getNextStartedActivity();
        assertEquals(FragRoute.DEV_CONNECT.getId(), routeOf(bc));
        assertEquals(2, bc.getBundleExtra(FragContainerAty.EXTRA_BUNDLE_DATA).getInt("Ble_type"));
        // Row 6 starts nothing, so the next started activity is null.
        rows.performItemClick(null, 6, 0);
        assertNull(shadowOf(page).getNextStartedActivity());
        // Row 7 goes to FT_SCAN instead of DEV_CONNECT.
        rows.performItemClick(null, 7, 0);
        assertEquals(FragRoute.FT_SCAN.getId(), routeOf(shadowOf(page).getNextStartedActivity()));
        // A new device connected elsewhere closes the page.
        ServiceEvent.post(ServiceEvent.EventType.BLE_CONNECTED_NEW);
        // The event reaches the page through the main looper, so the looper must idle before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void scanPageOfTheOximeterOpensTheTipsPageWhichOpensItsScreenOnceHeard() {
        FragContainerAty scan = DeviceScanTest.page(FragRoute.DEV_CONNECT, 8, null);
        scan.findViewById(R.id.btn_next).performClick();
        // For type 8, the next button starts BluetoothTipsActivity from the application context,
        // so the intent is read from the application's shadow and carries EXTRA_TYPE 8.
        Intent tips = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BluetoothTipsActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals(8, tips.getIntExtra(BluetoothTipsActivity.EXTRA_TYPE, 0));

        BluetoothTipsActivity aty = Robolectric.buildActivity(BluetoothTipsActivity.class, tips).setup().get();
        // A name that does not match the oximeter leaves the page open; the matching name that
        // follows finishes it and starts OxtActivity.
        Radio.hear("11:22:33:44:55:06", "Chipsea-BLE");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!aty.isFinishing());
        Radio.hear("11:22:33:44:55:08", "Samo4 pulse oximeter");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(aty.isFinishing());
        assertTrue(shadowOf(aty).getNextStartedActivity().getComponent().getClassName().endsWith(".OxtActivity"));
        // The scan page closed on BLE_CONNECTED_NEW.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void tipsPageNoDeviceLinkOpensTheNoDevicePageAndNotNowCloses() {
        // Builds a type 5 tips page straight from an intent that carries EXTRA_TYPE.
        Bundle b = new Bundle();
        b.putInt(BluetoothTipsActivity.EXTRA_TYPE, 5);
        BluetoothTipsActivity aty = Robolectric.buildActivity(BluetoothTipsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BluetoothTipsActivity.class).putExtras(b)).setup().get();
        aty.findViewById(R.id.tv_bind_fair).performClick();
        // The no-device link starts DEV_SCAN_NO for a result.
        Intent no = shadowOf(aty).getNextStartedActivityForResult().intent;
        assertEquals(FragRoute.DEV_SCAN_NO.getId(), routeOf(no));
        shadowOf(Looper.getMainLooper()).idle();
        // The not-now link only finishes the activity.
        aty.findViewById(R.id.tv_bind_no).performClick();
        assertTrue(aty.isFinishing());
    }

}
