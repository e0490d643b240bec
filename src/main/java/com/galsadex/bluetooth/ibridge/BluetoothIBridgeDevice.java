package com.galsadex.bluetooth.ibridge;

/**
 * One remote iBridge device as the adapter found it: its name and address, whether its link is up,
 * and the latest data notification (buffer, length), which BluetoothIBridgeGatt overwrites on each
 * one. Two devices are equal when their addresses are.
 */
public class BluetoothIBridgeDevice {

	public byte[] buffer;
	public int length;

	private final String deviceName;
	private final String deviceAddress;
	private final boolean leDevice;
	private boolean connected;

	BluetoothIBridgeDevice(String name, String address, boolean isLe) {
		deviceName = name;
		deviceAddress = address;
		leDevice = isLe;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public boolean isConnected() {
		return connected;
	}

	void connected(boolean isConnected) {
		connected = isConnected;
	}

	public boolean isLeDevice() {
		return leDevice;
	}

	/**
	 * Data is handed on only for a device with an address whose link is up.
	 */
	boolean isValidDevice() {
		return deviceAddress != null && connected;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BluetoothIBridgeDevice)) {
			return false;
		}
		String other = ((BluetoothIBridgeDevice) o).deviceAddress;
		return deviceAddress == null ? other == null : deviceAddress.equals(other);
	}

	@Override
	public int hashCode() {
		return deviceAddress == null ? 0 : deviceAddress.hashCode();
	}

	@Override
	public String toString() {
		return deviceName + "/" + deviceAddress;
	}
}
