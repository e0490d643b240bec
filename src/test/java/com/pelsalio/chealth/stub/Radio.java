package com.pelsalio.chealth.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Robolectric's Bluetooth radio as the tests play it: switched on as the scan pages want it, and
 * devices heard by every running LE scan.
 */
public final class Radio {

    private Radio() {
    }

    /** Bluetooth LE present and on, and location (GPS) on. */
    public static BluetoothAdapter on() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        return adapter;
    }

    /** A device advertising its name (AD type 0x09). */
    public static void hear(String address, String name) {
        hear(address, name, -1);
    }

    /** A device advertising its name (AD type 0x09) and, unless uuid16 is -1, one 16-bit service UUID (AD type 0x03). */
    public static void hear(String address, String name, int uuid16) {
        byte[] n = name.getBytes();
        byte[] ad = new byte[2 + n.length + (uuid16 < 0 ? 0 : 4)];
        ad[0] = (byte) (n.length + 1);
        ad[1] = 0x09;
        System.arraycopy(n, 0, ad, 2, n.length);
        if (uuid16 >= 0) {
            int p = 2 + n.length;
            ad[p] = 3;
            ad[p + 1] = 0x03;
            ad[p + 2] = (byte) uuid16;
            ad[p + 3] = (byte) (uuid16 >> 8);
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanResult r = new ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(ad), -60,
                SystemClock.elapsedRealtimeNanos());
        for (ScanCallback c : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            c.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, r);
        }
    }
}
