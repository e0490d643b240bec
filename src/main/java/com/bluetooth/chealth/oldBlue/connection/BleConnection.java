package com.bluetooth.chealth.oldBlue.connection;

import com.bluetooth.chealth.oldBlue.callback.BleCommandSender;

/**
 * The link a packet parser answers through.
 */
public interface BleConnection extends BleCommandSender {
}
