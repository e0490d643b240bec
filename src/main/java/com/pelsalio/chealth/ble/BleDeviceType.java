/*
 * Maps each supported Bluetooth LE device to a numeric index, an advertised name, a GATT service
 * UUID and the UUIDs used for writing commands and receiving notifications. The static lookups
 * scan values() for a matching index and return null when none matches. Two switch methods map an
 * index to a string resource and a drawable resource, and fall back to defaults for unmatched
 * indexes. Indexes 5 and 8 appear only in those switches and have no enum constant. The setters
 * change a constant for the whole process, and every later lookup sees the change.
 */
package com.pelsalio.chealth.ble;

import com.pelsalio.chealth.R;
import com.socks.library.KLog;

import framework.aid.BleConstants;
import framework.aid.BleConstants.Ff60Uuids;
import framework.aid.BleConstants.Ffb0Uuids;
import framework.aid.BleConstants.Ffe0Uuids;
import framework.aid.BleConstants.Fff2Uuids;
import framework.aid.BleConstants.GlucoseUuids;

import java.util.UUID;

public enum BleDeviceType {
    KIT(1, BleConstants.DEVICE_PBD1, Ffb0Uuids.SERVICE_UUID, Ffb0Uuids.WRITE_CHARACTERISTIC_UUID, Ffb0Uuids.NOTIFY_CHARACTERISTIC_UUID),
    /**
     * The glucose feature characteristic sits in the write slot and the measurement characteristic
     * in the notify slot, so getWriteUuid and getNotifyUuid return those for BC.
     */
    BC(2, "BeneCheck", GlucoseUuids.SERVICE_UUID, GlucoseUuids.FEATURE_CHARACTERISTIC_UUID, GlucoseUuids.MEASUREMENT_CHARACTERISTIC_UUID),
    /**
     * BPG_WRIST and BPG_ALARM share name and UUIDs and differ only in index, so only the index
     * tells them apart.
     */
    BPG_WRIST(3, BleConstants.DEVICE_YY_BP01, Fff2Uuids.SERVICE_UUID, Fff2Uuids.WRITE_CHARACTERISTIC_UUID, Fff2Uuids.NOTIFY_CHARACTERISTIC_UUID),
    BPG_ALARM(4, BleConstants.DEVICE_YY_BP01, Fff2Uuids.SERVICE_UUID, Fff2Uuids.WRITE_CHARACTERISTIC_UUID, Fff2Uuids.NOTIFY_CHARACTERISTIC_UUID),
    ECG(6, "finltop_Ecg", Ff60Uuids.SERVICE_UUID, Ff60Uuids.WRITE_CHARACTERISTIC_UUID, Ff60Uuids.NOTIFY_CHARACTERISTIC_UUID),
    URIN(7, BleConstants.DEVICE_BLE_EMP_UI, Ffe0Uuids.SERVICE_UUID, Ffe0Uuids.WRITE_CHARACTERISTIC_UUID, Ffe0Uuids.NOTIFY_CHARACTERISTIC_UUID);


    /**
     * Indexes are not contiguous: 5 is absent, so a lookup by 5 finds no constant.
     */
    private int index;
    private String name;
    private UUID serviceUuid;
    private UUID writeUuid;
    private UUID notifyUuid;

    BleDeviceType(int i, String n, UUID s, UUID w, UUID x) {
        this.index = i;
        this.name = n;
        this.serviceUuid = s;
        this.writeUuid = w;
        this.notifyUuid = x;
    }

    /**
     * Returns the first constant whose index equals id, or null (logged) when none does; for
     * example findByIndex(5) returns null, so callers must check before dereferencing.
     */
    public static BleDeviceType findByIndex(int id) {
        KLog.i("@--bledevice index --@:" + id);
        for (BleDeviceType t : values()) {
            if (t.getIndex() == id) {
                return t;
            }
        }
        KLog.i("@--bledevice null --@");
        return null;
    }

    /**
     * Returns null for an unmatched index, like findByIndex; the three UUID lookups below behave
     * the same way.
     */
    public static String getNameByIndex(int id) {
        for (BleDeviceType t : values()) {
            if (t.getIndex() == id) {
                return t.getName();
            }
        }
        return null;
    }

    public static UUID getServiceUuidByIndex(int id) {
        for (BleDeviceType t : values()) {
            if (t.getIndex() == id) {
                return t.getServiceUuid();
            }
        }
        return null;
    }

    public static UUID getWriteUuidByIndex(int id) {
        for (BleDeviceType t : values()) {
            if (t.getIndex() == id) {
                return t.getWriteUuid();
            }
        }
        return null;
    }

    public static UUID getNotifyUuidByIndex(int id) {
        for (BleDeviceType t : values()) {
            if (t.getIndex() == id) {
                return t.getNotifyUuid();
            }
        }
        return null;
    }

    /**
     * 量測前說明
     */
    public static int getConnectStringRes(int d) {
        // The default covers KIT (1) and any unmatched index; 3 and 4 share one string, and 5 and
        // 8 still get their own strings.
        int r = R.string.box_connect;
        switch (d) {
            case 2: // 2 BC
                r = R.string.bc_connect;
                break;
            case 4: // 4 BPG_ALARM
            case 3: // 3 BPG_WRIST
                r = R.string.bpg_connect;
                break;
            case 5:
                r = R.string.ws_connect;
                break;
            case 6: // 6 ECG
                r = R.string.ecg_connect;
                break;
            case 7: // 7 URIN
                r = R.string.urin_connect;
                break;
            case 8:
                r = R.string.oxt_pelsalio;
                break;
            default:
                break;
        }
        return r;
    }

    /**
     * 取代背景圖
     * @param r 設備識別碼
     */
    public static int getBackgroundRes(int r) {
        // Unlike getConnectStringRes, indexes 3 and 4 get different drawables here; KIT (1) and
        // unmatched indexes keep the default.
        int d = R.drawable.device_box_bg;
        switch (r) {
            case 2: // 2 BC
                d = R.drawable.device_benecheck_bg;
                break;
            case 3: // 3 BPG_WRIST
                d = R.drawable.device_bpg_arm_bg;
                break;
            case 4: // 4 BPG_ALARM
                d = R.drawable.device_bpg_wrist_bg;
                break;
            case 5:
                d = R.drawable.device_ws_bg;
                break;
            case 6: // 6 ECG
                d = R.drawable.device_ecg_bg;
                break;
            case 7: // 7 URIN
                d = R.drawable.device_urin_bg;
                break;
            case 8:
                d = R.drawable.device_oxt_arm_bg;
                break;
            default:
                break;
        }
        return d;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Enum constants are single shared instances, so this setter and the ones below change the
     * value for every user and for the static by-index lookups.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public void setServiceUuid(UUID serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public UUID getWriteUuid() {
        return writeUuid;
    }

    public void setWriteUuid(UUID writeUuid) {
        this.writeUuid = writeUuid;
    }

    public UUID getNotifyUuid() {
        return notifyUuid;
    }

    public void setNotifyUuid(UUID notifyUuid) {
        this.notifyUuid = notifyUuid;
    }
}
