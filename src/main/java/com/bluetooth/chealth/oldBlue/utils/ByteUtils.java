package com.bluetooth.chealth.oldBlue.utils;

/** Another name of {@link com.bluetooth.chealth.oldBlue.util.ByteUtils}. */
public class ByteUtils extends com.bluetooth.chealth.oldBlue.util.ByteUtils {
}
