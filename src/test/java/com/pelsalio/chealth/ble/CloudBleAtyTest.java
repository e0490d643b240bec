/*
 * Runs a bare subclass of CloudBleAty and plays a blood-pressure meter through the shadow
 * BluetoothGatt while the test listens on the default EventBus. A startConnect on the
 * BleActionManager singleton is expected to reach the activity's service and open a GATT to the
 * MAC. Once the services are found, the test expects CloudBleEvent code 4 to be posted as
 * Connected and then Ready, after the meter was stored as the user's device. A 24-byte result
 * frame split over two notifications is expected to come out as one BloodPressureResultEvent
 * holding the whole frame.
 */
package com.pelsalio.chealth.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.pelsalio.chealth.ble.bloodpressure.BloodPressureResultEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import de.greenrobot.event.EventBus;
import framework.android.client.AppClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen's Bluetooth base: a device page asks for the meter by MAC, the screen's bound
 * CloudBleService connects it, and its frames reach the blood-pressure parser.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBleAtyTest {

    /** MainActivity's place: the one screen that extends CloudBleAty. */
    public static class BleAty extends CloudBleAty {
    }

    static final String MAC = "AA:BB:CC:DD:EE:04";
    /**
     * The meter's service is FFF0, FFF2 notifies and FFF1 takes writes, as the test builds them
     * below.
     */
    static final UUID FFF0 = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID FFF1 = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID FFF2 = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    /**
     * Filled from EventBus callbacks and read by idleUntil to know when enough states have
     * arrived.
     */
    private final List<String> states = new ArrayList<>();
    private final List<byte[]> results = new ArrayList<>();

    /** Like a device page, this hears only the events of its own type. */
    public void onEvent(CloudBleEvent event) {
        if (event.getCode() == 4) {
            states.add(event.getCode() + " " + event.getState());
        }
    }

    public void onEvent(BloodPressureResultEvent event) {
        results.add((byte[]) event.getData());
    }

    @After
    public void tearDown() {
        // Unregistering keeps this instance off the default bus, which is shared across the whole
        // test run.
        EventBus.getDefault().unregister(this);
    }

    private void idleUntil(int count) throws InterruptedException {
        // Waits up to 100 rounds of 20 ms, about two seconds, for count states, idling the main
        // looper each round while the sleep gives other threads time to post.
        for (int i = 0; i < 100 && states.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aMeterAskedForByMacBecomesReadyAndItsResultFrameReachesTheParser() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        // The activity goes through create, start and resume, and the idle after it lets the
        // service connection it made be delivered.
        Robolectric.buildActivity(BleAty.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Registering after setup means only events from the connect below are recorded.
        EventBus.getDefault().register(this);

        // What a device page (CouldBleFm) does with the MAC it was opened with.
        assertTrue(BleActionManager.getInstance().startConnect(BleDeviceType.BPG_ALARM, MAC));

        // The GATT the service opened for this MAC is the first one recorded on the remote device.
        BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice(MAC)).getBluetoothGatts().get(0);
        BluetoothGattService fff0 = new BluetoothGattService(FFF0, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(FFF2,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        fff0.addCharacteristic(notify);
        fff0.addCharacteristic(new BluetoothGattCharacteristic(FFF1,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(fff0);
        shadowOf(gatt).notifyConnection(MAC);
        // Connected and Ready arrive on the main looper after work on other threads, hence the
        // polling wait rather than one idle.
        idleUntil(2);
        assertEquals(Arrays.asList("4 Connected", "4 Ready"), states);
        assertTrue(BleActionManager.getInstance().isMatched(4, MAC));
        // Ready came after the meter was saved as the user's device.
        assertEquals(MAC, AppClient.getInstance().getDeviceStore().getDevicesByType(4).get(0).getAddress());

        // A result frame (FF, 24 bytes) arrives in two notifications and is handed over whole.
        byte[] frame = new byte[24];
        // Byte 0 is 0xFF, and bytes 10 to 12 are set to 120, 80 and 70 so the final compare checks
        // content, not just length.
        frame[0] = (byte) 0xFF;
        frame[10] = 120;
        frame[11] = 80;
        frame[12] = 70;
        // The first notification carries bytes 0 to 19 and the second bytes 20 to 23, and exactly
        // one event must come out after the second part.
        notify.setValue(Arrays.copyOfRange(frame, 0, 20));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        notify.setValue(Arrays.copyOfRange(frame, 20, 24));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertArrayEquals(frame, results.get(0));
    }
}
