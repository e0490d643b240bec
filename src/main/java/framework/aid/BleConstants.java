/*
 * Bluetooth Low Energy identifiers: device name strings, service and characteristic UUIDs grouped
 * in nested interfaces, and integer state codes. Interface fields are implicitly public static
 * final, so all of these are constants shared by any implementer or referrer. Every UUID uses the
 * Bluetooth base UUID form, in which only the first segment carries the 16-bit short ID.
 */
package framework.aid;

import java.util.UUID;

public interface BleConstants {
    /**
     * Compile-time String constants, so they can serve as case labels in a switch over a device
     * name.
     */
    String DEVICE_BENE_CHECK = "BeneCheck";
    String DEVICE_PBD1 = "PBD1";

    String DEVICE_YY_BP01 = "YY-BP01";
    String DEVICE_CHIPSEA_BLE = "Chipsea-BLE";
    String DEVICE_SAMO4_OXIMETER = "Samo4 pulse oximeter";

    String DEVICE_FINLTOP_ECG = "finltop_Ecg";

    String DEVICE_BLE_EMP_UI = "BLE-EMP-Ui";

    /**
     * Uses the same fff0 service as Fff2Uuids and Fff1Uuids, but notifies on fff4 and defines no
     * write characteristic.
     */
    interface Fff4Uuids {
        UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
        UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    }

    interface Fff2Uuids {
        UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
        UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
        UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    }
    /**
     * Holds the same three UUIDs as Fff2Uuids, declared in a different order.
     */
    interface Fff1Uuids {
        UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
        UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
        UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    }

    interface Ff60Uuids {
        UUID SERVICE_UUID = UUID.fromString("0000ff60-0000-1000-8000-00805f9b34fb");
        UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000ff62-0000-1000-8000-00805f9b34fb");
        UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000ff61-0000-1000-8000-00805f9b34fb");

    }

    /**
     * 0x1808 is the Bluetooth SIG Glucose service short ID.
     */
    interface GlucoseUuids {
        UUID SERVICE_UUID = UUID.fromString("00001808-0000-1000-8000-00805f9b34fb");
        UUID MEASUREMENT_CHARACTERISTIC_UUID = UUID.fromString("00002a34-0000-1000-8000-00805f9b34fb");
        UUID FEATURE_CHARACTERISTIC_UUID = UUID.fromString("00002a18-0000-1000-8000-00805f9b34fb");
    }

    interface Ffe0Uuids {
        UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
        UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
        /**
         * Notify and write both point at ffe1, so one characteristic carries both directions.
         */
        UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    }

    interface Ffb0Uuids {
        /**
         * Written in upper case; UUID.fromString accepts either case and UUID.equals compares
         * values, so these match lower-case forms.
         */
        UUID SERVICE_UUID = UUID.fromString("0000FFB0-0000-1000-8000-00805F9B34FB");
        UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000FFB1-0000-1000-8000-00805F9B34FB");
        UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000FFB2-0000-1000-8000-00805F9B34FB");
    }

    interface StateCodes {
        int STATE_1 = 1;
        int STATE_2 = 2;
        int STATE_3 = 3;
        int STATE_4 = 4;
        int STATE_5 = 5;
        int STATE_6 = 6;
        int STATE_7 = 7;
        int STATE_8 = 8;
        /**
         * -1 lies outside 1 to 8, so it cannot collide with a real state.
         */
        int STATE_NONE = -1;
    }
}
