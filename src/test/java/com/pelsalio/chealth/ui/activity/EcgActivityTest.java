package com.pelsalio.chealth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.framework.widget.DataView;
import com.galsadex.bluetooth.ibridge.EcgView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.ble.ft.FtController;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.ui.service.EcgService;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ECG screen, its device played over the iBridge transport (FF00). */
@RunWith(RobolectricTestRunner.class)
public class EcgActivityTest {
    /**
     * The address the ECG advertises under; connect() finds the screen's GATT connection by it.
     */
    static final String MAC = "AA:BB:CC:DD:EE:06";
    @Rule
    public final MeterRig rig = new MeterRig();

    @After
    public void close() {
        // FtController is a singleton shared by all tests, so closing it here keeps one test's
        // connected device out of the next test's getConnectedDevice checks.
        FtController.getInstance().close();
    }

    /** An ECG frame: header 0x40, n at [4], id [9], type [10], 200 samples from [12], XOR last. */
    static byte[] frame(int peakAt) {
        // n = 200 + 7 = 207 goes in byte 4, and the array holds n + 6 = 213 bytes, so the samples
        // fill 12..211 and the checksum sits alone at 212.
        int count = 200, n = count + 7;
        byte[] f = new byte[n + 6];
        f[0] = 0x40;
        f[4] = (byte) n;
        f[9] = 1;
        f[10] = 2;
        for (int i = 0; i < count; i++) {
            // Every sample is 128 except the one at peakAt, which is 128 - 60 = 68, the single
            // peak of the frame.
            f[12 + i] = (byte) (128 - (i == peakAt ? 60 : 0));
        }
        // XOR of every byte before the last, gathered into the last byte; it starts at 0 because
        // the array is new.
        for (int i = 0; i < f.length - 1; i++) {
            f[f.length - 1] ^= f[i];
        }
        return f;
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService s, String uuid, boolean cccd) {
        // Each characteristic both notifies and takes writes; only those built with cccd carry the
        // 0x2902 descriptor that enabling notifications writes to.
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(MeterRig.uuid(uuid),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        if (cccd) {
            c.addDescriptor(new BluetoothGattDescriptor(MeterRig.uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        s.addCharacteristic(c);
        return c;
    }

    private EcgActivity ecg;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic ff01;
    private BluetoothGattCharacteristic ff03;

    /** The screen's iBridge scan finds the ECG, ends after 10 s and connects it over GATT (FF00). */
    private void connect() {
        ecg = rig.open(EcgActivity.class);
        // A device with another name is heard first, so the screen has to pick the ECG by its
        // name.
        rig.hear("11:22:33:44:55:77", "other");
        rig.hear(MAC, "finltop_Ecg");
        // 11 s covers the 10 s scan; the connect that follows is the first BluetoothGatt the
        // shadow holds for MAC, hence get(0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts().get(0);
        BluetoothGattService ff00 = new BluetoothGattService(MeterRig.uuid("ff00"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        ff01 = characteristic(ff00, "ff01", true);
        // FF02 gets no descriptor and is not kept; the tests only use FF01 and FF03.
        characteristic(ff00, "ff02", false);
        ff03 = characteristic(ff00, "ff03", true);
        shadowOf(gatt).addDiscoverableService(ff00);
        // The service is made discoverable before the connection is reported, so it is already
        // there when the screen looks for it.
        shadowOf(gatt).notifyConnection(MAC);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two frames in 20-byte notifications, an R peak in each, 200 samples apart. */
    private void measure() {
        connect();
        for (byte[] f : new byte[][]{frame(50), frame(50)}) {
            // 213 bytes become eleven notifications, ten of 20 bytes and a last one of 13, so the
            // frames must be put back together across notifications.
            for (int i = 0; i < f.length; i += 20) {
                ff01.setValue(Arrays.copyOfRange(f, i, Math.min(f.length, i + 20)));
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ff01);
            }
        }
        // The callbacks are called directly on the test thread; idling runs whatever they posted
        // to the main looper before the assertions read the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoTabsUnderTheTitle() {
        rig.open(EcgActivity.class);
        assertEquals("心电仪", rig.title());
        assertEquals(Arrays.asList("测量", "记录"), rig.tabs());
    }

    @Test
    public void theTransportConnectsTheNamedDeviceAndEnablesDataThenCredit() {
        connect();
        assertTrue(FtController.getInstance().getConnectedDevice().isConnected());
        assertEquals(MAC, FtController.getInstance().getConnectedDevice().getDeviceAddress());
        // Notifications on FF01 were asked for; once that is written, FF03 (credit) is enabled next.
        byte[] on = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        assertTrue(Arrays.equals(on, ff01.getDescriptor(MeterRig.uuid("2902")).getValue()));
        // FF03 stays null until FF01's write is acknowledged, so the two enables go out one after
        // the other.
        assertEquals(null, ff03.getDescriptor(MeterRig.uuid("2902")).getValue());
        // The test reports FF01's descriptor write as successful, and that step is what sends
        // FF03's enable.
        shadowOf(gatt).getGattCallback().onDescriptorWrite(gatt, ff01.getDescriptor(MeterRig.uuid("2902")), BluetoothGatt.GATT_SUCCESS);
        assertTrue(Arrays.equals(on, ff03.getDescriptor(MeterRig.uuid("2902")).getValue()));
    }

    @Test
    public void framesDrawTheTraceAndGiveTheHeartRate() {
        measure();
        // 200 samples between peaks at 250 a second: 75 a minute.
        assertEquals("75", ((DataView) ecg.findViewById(R.id.ecg_data)).getBottomText());
        // A width above zero shows the samples reached the trace.
        assertTrue(((EcgView) ecg.findViewById(R.id.ecg_view)).getAllWidth() > 0);
    }

    @Test
    public void leavingTheScreenUploadsRateAndTrace() {
        measure();
        // rig.screen is cleared after destroying it so rig.stop() does not destroy it a second
        // time.
        rig.screen.pause().stop().destroy();
        rig.screen = null;
        // The upload happens in the EcgService the screen started, so the test runs it itself.
        rig.runStartedService(EcgService.class);
        Loop.until(() -> rig.server.meters.recordsOf(rig.uid, "ecg").size() == 1);
        JsonObject up = rig.server.meters.recordsOf(rig.uid, "ecg").get(0).getAsJsonObject();
        // len carries the heart rate worked out above; data holds 400 samples, two frames of 200.
        assertEquals(75, up.get("len").getAsInt());
        assertEquals(400, JsonParser.parseString(up.get("data").getAsString()).getAsJsonArray().size());
    }

    @Test
    public void theHistoryTabPagesTheUploadsBackWithDayHeaders() {
        // Two records 600 s apart.
        rig.server.meters.add(rig.uid, "ecg", MeterRig.record(1700000000L));
        rig.server.meters.add(rig.uid, "ecg", MeterRig.record(1700000600L));
        rig.open(EcgActivity.class);
        rig.tab(1);
        Loop.until(() -> rig.rows().size() == 2);
        // Same day: only the newest row carries the date header.
        assertEquals(2, rig.rows().get(0).split("\\|").length);
        assertEquals(1, rig.rows().get(1).split("\\|").length);
    }
}
