package com.bluetooth.chealth.oldBlue.util;

/** Another name of {@link ByteUtils}. */
public class BluetoothUtils extends ByteUtils {
}
