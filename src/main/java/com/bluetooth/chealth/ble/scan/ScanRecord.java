/*
 * Holds one parsed advertisement and builds it from raw advertising bytes. parseFromBytes walks
 * the length-prefixed structures in order. It keeps the last name structure it sees and collects
 * every 16- and 128-bit service UUID. The full byte array is kept unchanged for callers that need
 * other fields.
 */
package com.bluetooth.chealth.ble.scan;

import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;

/**
 * The advertisement of a device: its name, its advertised service UUIDs and the raw bytes. Parsed
 * from the AD structures [length][type][data].
 */
public class ScanRecord {
    private final String deviceName;
    private final List<ParcelUuid> serviceUuids;
    private final byte[] bytes;

    public ScanRecord(String deviceName, List<ParcelUuid> serviceUuids, byte[] bytes) {
        this.deviceName = deviceName;
        this.serviceUuids = serviceUuids;
        this.bytes = bytes;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /** Reads the name (types 0x08/0x09) and the 16- and 128-bit service UUIDs (0x02-0x07). */
    public static ScanRecord parseFromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String name = null;
        List<ParcelUuid> uuids = new ArrayList<>();
        int i = 0;
        while (i < bytes.length) {
            // The length byte counts the type byte plus the data. After this increment i points at
            // the type, and the structure ends just before i + len.
            int len = bytes[i++] & 0xFF;
            // A zero length or a structure running past the array stops parsing, and what was read
            // so far is kept.
            if (len == 0 || i + len > bytes.length) {
                break;
            }
            int type = bytes[i] & 0xFF;
            int start = i + 1;
            int end = i + len;
            switch (type) {
                case 0x02:
                case 0x03:
                    // The p + 1 < end bound skips an odd trailing byte.
                    for (int p = start; p + 1 < end; p += 2) {
                        // 16-bit UUIDs are little-endian and placed on the Bluetooth base UUID:
                        // bytes 0D 18 give 0x180D, then 0000180d-0000-1000-8000-00805f9b34fb.
                        int u = (bytes[p] & 0xFF) | ((bytes[p + 1] & 0xFF) << 8);
                        uuids.add(ParcelUuid.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", u)));
                    }
                    break;
                case 0x06:
                case 0x07:
                    for (int p = start; p + 15 < end; p += 16) {
                        long lsb = 0, msb = 0;
                        // The 128-bit value is little-endian: bytes p..p+7 form the low half and
                        // p+8..p+15 the high half. Each half is read from its last byte down, so
                        // that byte ends up most significant.
                        for (int k = 7; k >= 0; k--) lsb = (lsb << 8) | (bytes[p + k] & 0xFF);
                        for (int k = 15; k >= 8; k--) msb = (msb << 8) | (bytes[p + k] & 0xFF);
                        uuids.add(new ParcelUuid(new java.util.UUID(msb, lsb)));
                    }
                    break;
                case 0x08:
                case 0x09:
                    // Decoded with the platform default charset.
                    name = new String(bytes, start, end - start);
                    break;
                default:
                    break;
            }
            i = end;
        }
        // An advertisement without service UUIDs gives a null list, not an empty one.
        return new ScanRecord(name, uuids.isEmpty() ? null : uuids, bytes);
    }
}
