package com.bluetooth.chealth.ble.scan;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * API 23+: the platform scan asks for every advertisement as soon as it is heard, with aggressive
 * matching, so the session sees each sighting.
 */
@TargetApi(Build.VERSION_CODES.M)
class ScanManagerApi23 extends ScanManagerApi21 {

    ScanManagerApi23() {
    }

    @Override
    android.bluetooth.le.ScanSettings platformSettings() {
        return new android.bluetooth.le.ScanSettings.Builder()
                .setScanMode(android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setCallbackType(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setMatchMode(android.bluetooth.le.ScanSettings.MATCH_MODE_AGGRESSIVE)
                .build();
    }
}
