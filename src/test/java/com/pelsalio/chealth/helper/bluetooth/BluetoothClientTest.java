/*
 * Checks BluetoothClient's support and enabled flags against Robolectric's adapter and package
 * manager. It also checks that a scan with Bluetooth off asks the user to enable it instead of
 * scanning, and that BluetoothScanner reports only devices whose advertised name matches. setUp
 * switches the radio on, initialises the BluetoothService singleton and calls release on the
 * BluetoothClient singleton, then builds a plain Activity to scan from.
 */
package com.pelsalio.chealth.helper.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.pelsalio.chealth.stub.Radio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothClientTest {

    private BluetoothAdapter adapter;
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Turns on the LE feature, GPS and the adapter, so isSupported and isEnabled start out
        // true.
        adapter = Radio.on();
        // What AppContext does at start.
        com.bluetooth.chealth.core.BluetoothService.getInstance().init(app,
                new com.bluetooth.chealth.core.BluetoothConfig.BluetoothConfigBuilder().setRetryCount(-1).build());
        BluetoothClient.getInstance().release();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void supportedAndEnabledComeFromTheAdapter() {
        assertTrue(BluetoothClient.getInstance().isSupported());
        assertTrue(BluetoothClient.getInstance().isEnabled());

        // Turning the default adapter off is enough to flip isEnabled, which was true a line
        // earlier, so the flag follows the adapter's current state.
        adapter.disable();
        assertFalse(BluetoothClient.getInstance().isEnabled());
        // A scan with Bluetooth off only asks the user to turn it on.
        BluetoothClient.getInstance().scan(activity, "Chipsea-BLE");
        // Only the action of the started intent is checked; the scan itself must not be running.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(BluetoothClient.getInstance().isScanning());

        // A phone without Bluetooth LE is not supported (the splash then closes the app).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertFalse(BluetoothClient.getInstance().isSupported());
    }

    @Test
    public void theScannerReportsOnlyTheNamedDevice() {
        final List<String> found = new ArrayList<>();
        // Errors go into the same list, so an unexpected error also fails the final assertion.
        BluetoothScanner.startScan(activity, "Chipsea-BLE", new ScanListener() {
            @Override
            public void onDeviceFound(BluetoothDevice device) {
                found.add(device.getAddress());
            }

            @Override
            public void onError(int code) {
                found.add("error " + code);
            }
        });
        assertTrue(BluetoothClient.getInstance().isScanning());

        // Radio.hear hands each advertisement to every LE scan callback registered on the shadow
        // scanner; the second name does not match the filter.
        Radio.hear("11:22:33:44:55:05", "Chipsea-BLE");
        Radio.hear("11:22:33:44:55:06", "BeneCheck");
        // Runs the work posted to the main looper before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("11:22:33:44:55:05"), found);
    }

}
