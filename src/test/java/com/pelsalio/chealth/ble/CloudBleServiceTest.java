/*
 * Tests CloudBleService through its ServiceBinder, with LocalBroadcastManager receivers in the
 * activity's place. The first test binds by MAC and plays a meter with service FFF0 through the
 * shadow BluetoothGatt. It then follows the broadcasts: two services-discovered events, state 5,
 * the notify descriptor enabled, a frame passed on as CMD_NOTIFY, a command written to FFF1 and
 * state 4 on disconnect. The second test starts a scan by address and feeds the shadow adapter's
 * LE scan callback another device and then the wanted one. It expects one state 3 and one GATT,
 * then lets a scan for an absent address time out.
 */
package com.pelsalio.chealth.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.bluetooth.chealth.oldBlue.BleService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app binds CloudBleService and connects a blood-pressure meter (type 4) by its MAC. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudBleServiceTest {

    static final String MAC = "AA:BB:CC:DD:EE:04";
    static final UUID FFF0 = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID FFF1 = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID FFF2 = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor, where a client switches
     * notifications on.
     */
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Both lists are filled by the broadcast receivers, and JUnit's new test instance per method
     * starts them empty.
     */
    private final List<String> events = new ArrayList<>();
    private final List<byte[]> notified = new ArrayList<>();

    @Test
    public void connectByMacThenNotificationsReachTheParserBroadcast() {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(app);
        // One receiver takes three actions and sorts them by action, and anything that is neither
        // a notify nor a services broadcast is logged as a connection state.
        IntentFilter filter = new IntentFilter(CloudBleService.BROADCAST_CMD_NOTIFY);
        filter.addAction(BleService.BROADCAST_SERVICES_DISCOVERED);
        filter.addAction(BleService.BROADCAST_CONNECTION_STATE);
        lbm.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (CloudBleService.BROADCAST_CMD_NOTIFY.equals(intent.getAction())) {
                    notified.add(intent.getByteArrayExtra(CloudBleService.EXTRA_BYTE_ARR));
                } else if (BleService.BROADCAST_SERVICES_DISCOVERED.equals(intent.getAction())) {
                    events.add("services primary=" + intent.getBooleanExtra(BleService.EXTRA_SERVICE_PRIMARY, false)
                            + " " + intent.getStringExtra(BleService.EXTRA_DEVICE_ADDRESS));
                } else {
                    events.add("state " + intent.getIntExtra(BleService.EXTRA_CONNECTION_STATE, -1));
                }
            }
        }, filter);

        CloudBleService service = Robolectric.buildService(CloudBleService.class).create().get();
        // The returned IBinder is cast to ServiceBinder, which carries runWithBind, isReady and
        // sendRaw.
        CloudBleService.ServiceBinder binder = (CloudBleService.ServiceBinder) service.onBind(new Intent());
        // The test reads the GATT right after this call, with no scan step, unlike runWithAddress
        // in the second test.
        binder.runWithBind(BleDeviceType.BPG_ALARM, MAC);

        // The meter: service FFF0, notifying on FFF2, taking commands on FFF1.
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService fff0 = new BluetoothGattService(FFF0, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(FFF2,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // The CCCD on FFF2 is where the service must write to subscribe, and the test checks its
        // value after connecting.
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(FFF1,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        fff0.addCharacteristic(notify);
        fff0.addCharacteristic(write);
        shadowOf(gatt).addDiscoverableService(fff0);

        shadowOf(gatt).notifyConnection(MAC);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        // Services-discovered is expected twice for one address, first with primary=false and then
        // with true, before the state 5 broadcast.
        assertEquals(Arrays.asList("services primary=false " + MAC, "services primary=true " + MAC, "state 5"), events);
        assertTrue(binder.isReady());
        // ENABLE_NOTIFICATION_VALUE in the CCCD shows the service subscribed to FFF2.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, notify.getDescriptor(CCCD).getValue());

        // The meter sends a frame; it reaches the activity's parser broadcast unchanged.
        byte[] frame = {(byte) 0xFE, (byte) 0x81, 0x00, 0x78};
        notify.setValue(frame);
        // The test calls onCharacteristicChanged on the GATT callback directly, as the Bluetooth
        // stack does when a notification arrives.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notified.size());
        assertArrayEquals(frame, notified.get(0));

        // A command goes out on the write characteristic.
        binder.sendRaw(new byte[]{0x01, 0x02});
        // The check reads FFF1's own value, which holds the last bytes set on it for writing.
        assertArrayEquals(new byte[]{0x01, 0x02}, write.getValue());

        // The meter goes away: the activity hears a disconnect (state 4).
        shadowOf(gatt).notifyDisconnection(MAC);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last event is compared, since the earlier broadcasts were checked above.
        assertEquals("state 4", events.get(events.size() - 1));
    }

    @Test
    public void aScanByAddressConnectsTheMatchAndOtherwiseTimesOutAfterSixSeconds() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        // This receiver logs state and address for every connection state broadcast.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add("state " + intent.getIntExtra(BleService.EXTRA_CONNECTION_STATE, -1)
                        + " " + intent.getStringExtra(BleService.EXTRA_DEVICE_ADDRESS));
            }
        }, new IntentFilter(BleService.BROADCAST_CONNECTION_STATE));
        CloudBleService service = Robolectric.buildService(CloudBleService.class).create().get();
        CloudBleService.ServiceBinder binder = (CloudBleService.ServiceBinder) service.onBind(new Intent());

        // runWithAddress scans for the MAC before connecting, unlike runWithBind.
        binder.runWithAddress(BleDeviceType.KIT, MAC);
        // The legacy scan starts on a pool thread.
        for (int i = 0; i < 100 && shadowOf(adapter).getLeScanCallbacks().isEmpty(); i++) {
            Thread.sleep(20);
        }
        BluetoothAdapter.LeScanCallback radio = shadowOf(adapter).getLeScanCallbacks().iterator().next();
        // A device with another address is heard first and must be passed over, so only the MAC
        // match gives state 3 and a GATT.
        radio.onLeScan(adapter.getRemoteDevice("AA:BB:CC:DD:EE:99"), -50, new byte[0]);
        radio.onLeScan(adapter.getRemoteDevice(MAC), -50, new byte[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("state 3 " + MAC), events);
        // Exactly one GATT on the MAC shows the match was connected once.
        assertEquals(1, shadowOf(adapter.getRemoteDevice(MAC)).getBluetoothGatts().size());

        // A second scan that hears nothing ends after 6 s with "scan timeout" (state 2).
        binder.runWithAddress(BleDeviceType.KIT, "AA:BB:CC:DD:EE:77");
        // Six seconds of main looper time reach the scan's timeout, and the test expects a state 2
        // broadcast whose address extra is null.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals("state 2 null", events.get(events.size() - 1));
    }
}
