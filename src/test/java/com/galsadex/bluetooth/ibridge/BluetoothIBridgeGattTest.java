/*
 * Wires a BluetoothIBridgeGatt to an adapter's handler, connects one device and then plays the
 * peer through the shadow BluetoothGatt. The test offers service FF00 with three notify-and-write
 * characteristics, reports the connection, sends data, grants write credit and finally
 * disconnects. Every callback lands in one events list, so the final assert checks both what was
 * reported and in what order. The write checks read the shadow's latest written bytes to see which
 * 20-byte chunk went out last.
 */
package com.galsadex.bluetooth.ibridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The iBridge GATT link: connect events, data to the receivers, and credit-paced 20-byte writes. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothIBridgeGattTest {
    static final String MAC = "AA:BB:CC:DD:EE:66";

    private static UUID uuid(String s) {
        // Puts a 16-bit short UUID into the Bluetooth base UUID, so "2902" gives
        // 00002902-0000-1000-8000-00805f9b34fb.
        return UUID.fromString("0000" + s + "-0000-1000-8000-00805f9b34fb");
    }

    @Test
    public void dataReachesTheReceiversAndWritesGoOutInTwentyByteChunksWhileCreditLasts() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter.getDefaultAdapter().enable();
        final List<String> events = new ArrayList<>();
        BluetoothIBridgeAdapter adapter = new BluetoothIBridgeAdapter(app);
        adapter.registerEventReceiver(new BluetoothIBridgeAdapter.EventReceiver() {
            public void onDeviceFound(BluetoothIBridgeDevice d) {
            }

            public void onDiscoveryFinished() {
            }

            public void onDeviceConnected(BluetoothIBridgeDevice d) {
                events.add("connected " + d.getDeviceAddress());
            }

            public void onDeviceDisconnected(BluetoothIBridgeDevice d, String address) {
                events.add("disconnected " + address);
            }

            public void onDeviceConnectFailed(BluetoothIBridgeDevice d, String address) {
            }

            public void onWriteFailed(BluetoothIBridgeDevice d, String address) {
            }
        });
        // The link gets the adapter's own handler, and the connect and disconnect entries expected
        // at the end come through the EventReceiver registered on that adapter.
        BluetoothIBridgeGatt link = new BluetoothIBridgeGatt(app, adapter.new MyHandler());
        link.registerDataReceiver((d, buffer, length) -> events.add("data " + length));
        BluetoothIBridgeDevice device = new BluetoothIBridgeDevice("finltop_Ecg", MAC, true);
        link.connect(app, device);

        // connect() opened a GATT client on the device, and the shadow keeps it so the test can
        // act as the remote side.
        BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts().get(0);
        BluetoothGattService ff00 = new BluetoothGattService(uuid("ff00"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic[] c = new BluetoothGattCharacteristic[3];
        for (int i = 0; i < 3; i++) {
            // "ff0" + (i + 1) gives FF01, FF02 and FF03 for c[0], c[1] and c[2], and each gets a
            // 2902 descriptor, the standard place where notifications are switched on.
            c[i] = new BluetoothGattCharacteristic(uuid("ff0" + (i + 1)),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
            c[i].addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
            ff00.addCharacteristic(c[i]);
        }
        shadowOf(gatt).addDiscoverableService(ff00);
        shadowOf(gatt).notifyConnection(MAC);
        // Idling runs what was posted to the main looper by the connection before isConnected is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(device.isConnected());

        c[0].setValue(new byte[]{1, 2, 3});
        // Three bytes on FF01 are expected to reach the data receiver as "data 3".
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c[0]);
        // The peer grants three writes on FF03; 45 bytes take them all, the last chunk zero-padded.
        c[2].setValue(new byte[]{1, 3});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c[2]);
        byte[] message = new byte[45];
        for (int i = 0; i < message.length; i++) {
            message[i] = (byte) (i + 1);
        }
        link.write(device, message, message.length);
        // The 45 bytes split into 20 + 20 + 5, so the third chunk holds message[40..44], the
        // values 41 to 45, followed by 15 zero bytes, which is what last holds.
        byte[] last = new byte[20];
        System.arraycopy(message, 40, last, 0, 5);
        assertArrayEquals(last, shadowOf(gatt).getLatestWrittenBytes());
        // Without credit nothing goes out.
        link.write(device, new byte[]{9}, 1);
        assertArrayEquals(last, shadowOf(gatt).getLatestWrittenBytes());

        shadowOf(gatt).notifyDisconnection(MAC);
        // The disconnect is also delivered through the main looper before all three events are
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("connected " + MAC, "data 3", "disconnected " + MAC), events);
    }
}
