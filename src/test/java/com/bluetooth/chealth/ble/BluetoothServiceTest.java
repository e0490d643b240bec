/*
 * Drives BluetoothService under Robolectric through three paths: a name-filtered scan, a scan
 * keyed by a number that ends in one batch, and a connection whose characteristic notifications
 * reach a listener. Radio.hear plays a device with an address, a name and a service UUID. Each
 * test appends strings to events and compares the list. The idle helper advances the main looper
 * so posted work and timeouts fire.
 */
package com.bluetooth.chealth.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.bluetooth.chealth.ble.listener.simple.SimpleConnectListener;
import com.bluetooth.chealth.ble.listener.simple.SimpleNotificationListener;
import com.bluetooth.chealth.ble.listener.simple.SimpleScanListener;
import com.bluetooth.chealth.ble.scan.ScanRecord;
import com.bluetooth.chealth.ble.scan.ScanResult;
import com.bluetooth.chealth.core.BluetoothConfig;
import com.pelsalio.chealth.stub.Radio;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothServiceTest {

    static final String SCALE = "11:22:33:44:55:05";
    static final String OTHER = "11:22:33:44:55:06";
    static final UUID FFF0 = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID FFF1 = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    private final List<String> events = new ArrayList<>();
    private BluetoothAdapter adapter;
    private BluetoothService engine;
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Declares the BLE system feature on the test application before the engine is
        // initialised.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        engine = com.bluetooth.chealth.core.BluetoothService.getInstance();
        // release runs before init, so each test starts from its own init call and config.
        engine.release();
        engine.init(app, new BluetoothConfig.BluetoothConfigBuilder().setLogEnabled(true).setRetryCount(-1).build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Moves the main looper's clock forward by millis and runs the tasks due by then; idle(0) runs
     * only what is already due.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private SimpleScanListener recorder(final String tag) {
        return new SimpleScanListener() {
            @Override
            public void onScanResult(BluetoothDevice device, int rssi, ScanRecord record) {
                events.add(tag + " found " + record.getDeviceName());
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                events.add(tag + " batch " + results.size());
            }
        };
    }

    @Test
    public void aNameScanReportsEachMatchOnceToTheMeasuredTagsUntilItTimesOut() {
        // Only the "Chipsea-BLE" tag is passed to startMeasure, so the "idle" listener must stay
        // silent even though it is registered.
        engine.startMeasure("Chipsea-BLE");
        engine.setScanListener("Chipsea-BLE", recorder("scale"));
        engine.setScanListener("idle", recorder("idle"));
        engine.setScanTimeout(20000).setNameFilter("Chipsea-BLE").setScanType(0).startScan(activity);

        // SCALE is heard twice and OTHER once. The single expected event shows that the name
        // filter drops BeneCheck and that a repeat of the same device is not reported again.
        Radio.hear(SCALE, "Chipsea-BLE", 0xFFF0);
        Radio.hear(OTHER, "BeneCheck", 0x1808);
        Radio.hear(SCALE, "Chipsea-BLE", 0xFFF0);
        idle(0);
        assertEquals(Arrays.asList("scale found Chipsea-BLE"), events);
        assertTrue(engine.isScanning());
        // Moving past the 20,000 ms passed to setScanTimeout is what turns isScanning false.
        idle(20000);
        assertFalse(engine.isScanning());
    }

    @Test
    public void aServiceScanDeliversOneBatchBeforeItsTimeout() {
        // The number 10000 is used as the measure tag, the listener key and the scan type.
        engine.startMeasure(10000);
        engine.setScanListener(10000, recorder("type"));
        engine.setDeviceFilter(FFF0.toString()).setScanTimeout(10000).setScanType(10000).startScan(activity);

        // Only SCALE advertises 0xFFF0, which matches the FFF0 device filter. The expected "type
        // batch 1" is one batch holding that one device, delivered by the end of the 10,000 ms
        // timeout.
        Radio.hear(SCALE, "Chipsea-BLE", 0xFFF0);
        Radio.hear(OTHER, "BeneCheck", 0x1808);
        idle(10000);
        assertEquals(Arrays.asList("type batch 1"), events);
        assertFalse(engine.isScanning());
    }

    @Test
    public void aConnectedDevicesNotificationsReachTheNotificationListener() {
        engine.startMeasure("WS");
        engine.setConnectListener("WS", new SimpleConnectListener() {
            @Override
            public void onServicesDiscovered(BluetoothGatt gatt) {
                events.add("services " + gatt.getDevice().getAddress());
                engine.discoverService(true, FFF0, FFF1);
            }
        });
        engine.setNotificationListener("WS", new SimpleNotificationListener() {
            @Override
            public void onNotify(BluetoothGattCharacteristic characteristic) {
                events.add("notify " + Arrays.toString(characteristic.getValue()));
            }
        });
        // connect makes the shadow device create a gatt. The test then takes that gatt and gives
        // it an FFF0 service with a notify-capable FFF1 characteristic to discover.
        BluetoothDevice device = adapter.getRemoteDevice(SCALE);
        engine.connect(device);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(FFF0, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(FFF1,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);

        // Reports the connection, then runs the main looper twice before any value is pushed, so
        // the listener has logged "services" first.
        shadowOf(gatt).notifyConnection(SCALE);
        idle(0);
        idle(0);
        notify.setValue(new byte[]{0x12, 0x34});
        // Calls the gatt callback directly, the way a device notification would arrive.
        // Arrays.toString writes 0x12 and 0x34 as the decimal values 18 and 52.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        idle(0);
        assertEquals(Arrays.asList("services " + SCALE, "notify [18, 52]"), events);

        // disconnectAll must close the gatt. The characteristic still holds the notified bytes
        // afterwards.
        engine.disconnectAll();
        assertTrue(shadowOf(gatt).isClosed());
        assertArrayEquals(new byte[]{0x12, 0x34}, notify.getValue());
    }
}
