/*
 * Holds an immutable set of match criteria made through its Builder. matches tests the name first,
 * then the service UUID, and a result must pass each part that is set.
 */
package com.bluetooth.chealth.ble.scan;

import android.os.ParcelUuid;

import java.util.List;

/**
 * Criteria a scan result must meet: any part left null is not checked. The name is the advertised
 * name, else the device's own, compared ignoring case.
 */
public class ScanFilter {
    private final String deviceName;
    private final ParcelUuid serviceUuid;

    private ScanFilter(String deviceName, ParcelUuid serviceUuid) {
        this.deviceName = deviceName;
        this.serviceUuid = serviceUuid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public ParcelUuid getServiceUuid() {
        return serviceUuid;
    }

    /**
     * Example: a filter for name "Scale" matches a result whose record has no name but whose
     * device is named "SCALE"; a result without a device never matches, and with a UUID set a
     * result without a scan record fails.
     */
    public boolean matches(ScanResult result) {
        if (result == null || result.getDevice() == null) {
            return false;
        }
        ScanRecord record = result.getScanRecord();
        if (deviceName != null) {
            String name = record != null && record.getDeviceName() != null
                    ? record.getDeviceName() : result.getDevice().getName();
            if (!deviceName.equalsIgnoreCase(name)) {
                return false;
            }
        }
        if (serviceUuid != null) {
            List<ParcelUuid> uuids = record == null ? null : record.getServiceUuids();
            if (uuids == null || !uuids.contains(serviceUuid)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fields left unset stay null, so an empty builder gives a filter that accepts any result that
     * has a device.
     */
    public static class Builder {
        private String deviceName;
        private ParcelUuid serviceUuid;

        public Builder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder setServiceUuid(ParcelUuid serviceUuid) {
            this.serviceUuid = serviceUuid;
            return this;
        }

        public ScanFilter build() {
            return new ScanFilter(deviceName, serviceUuid);
        }
    }
}
