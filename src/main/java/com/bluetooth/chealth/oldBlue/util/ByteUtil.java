package com.bluetooth.chealth.oldBlue.util;

/** Another name of {@link ByteUtils}. */
public class ByteUtil extends ByteUtils {
}
