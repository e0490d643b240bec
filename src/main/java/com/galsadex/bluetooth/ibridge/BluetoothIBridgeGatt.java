/*
 * Manages Android BLE GATT links to iBridge devices. connect opens a GattConnection, and its
 * callback adds it to the shared ConnectionList once the link is up, starts service discovery and
 * posts a message to the handler. Discovery passes each characteristic of the matching service to
 * a BluetoothIBridgeGattFlowControl and enables notifications. Notified or read values go through
 * onDataChanged, either to the registered DataReceivers or, for ff03, to the controller as credit.
 * Writes are found by device in the list and sent through that connection's controller, and a
 * disconnect event clears the connection's state and closes its GATT handle.
 */
package com.galsadex.bluetooth.ibridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Message;

import com.galsadex.bluetooth.ibridge.BluetoothIBridgeAdapter.DataReceiver;
import com.galsadex.bluetooth.ibridge.BluetoothIBridgeAdapter.MyHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

final class BluetoothIBridgeGatt {

	private static final int MTU = 20;

	private BluetoothManager mBluetoothManager;
	private ArrayList<DataReceiver> mDataReceivers;
	private MyHandler mHandler;
	private ConnectionList mList;

	private int credit = 0;// 发送credit
	private int writeCount = 0;

	/**
	 * Only the system BluetoothManager is kept here. GattConnection takes its adapter from this
	 * field, so connect depends on this lookup having succeeded.
	 */
	public BluetoothIBridgeGatt(Context con, MyHandler handler) {

		this.mHandler = handler;
		mList = new ConnectionList();
		mList.clear();

		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) con
					.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				BluetoothIBridgeAdapter.log("Unable to initialize BluetoothManager");
				return;
			}
		}

	}

	/**
	 * Creates the receiver list on first use and skips a receiver already present by equals. Each
	 * GattConnection holds the list object that exists when connect runs, so receivers added later
	 * still reach it. A connection made before any registration holds null and delivers no data.
	 */
	void registerDataReceiver(DataReceiver datarReiver) {
		if (mDataReceivers == null) {
			mDataReceivers = new ArrayList<DataReceiver>();
		}
		if (!mDataReceivers.contains(datarReiver)) {
			mDataReceivers.add(datarReiver);
		}
	}

	void unregisterDataReceiver(DataReceiver datarReiver) {
		if (mDataReceivers != null) {
			mDataReceivers.remove(datarReiver);
		}
	}

	/**
	 * Closes every listed connection before dropping the handler and receivers, so connections
	 * created afterwards get null for both.
	 */
	void destory() {
		mList.releaseAllConnections();
		mHandler = null;
		mDataReceivers = null;
	}

	/**
	 * The new connection is not stored here. connectGatt runs in its constructor, and the object
	 * joins mList only when its callback reports STATE_CONNECTED, so until then disconnect and
	 * write cannot find it.
	 */
	void connect(Context con, BluetoothIBridgeDevice iBridgeDevice) {
		GattConnection gatt = new GattConnection(con, iBridgeDevice, mHandler,
				mDataReceivers);
	}

    /**
     * Only asks the link to drop; close happens later in onConnectionStateChange on
     * STATE_DISCONNECTED. device must be non-null, since the lookup calls equals on it.
     */
    void disconnect(BluetoothIBridgeDevice device) {

        GattConnection iBridge = mList.foundDevice(device);

        BluetoothIBridgeAdapter.log("try to release gatt connection:" + iBridge);

        if (iBridge != null) {
            iBridge.disconnnect();
        } else {
            BluetoothIBridgeAdapter.log("The gatt device[" + device + "] may has been closed.");
        }
    }

	void write(BluetoothIBridgeDevice device, byte[] data, int length) {
		mList.write(device, data, length);
	}

	void disconnectAll() {
		mList.releaseAllConnections();
	}

	/**
	 * Holds GattConnection objects found by BluetoothIBridgeDevice.equals; all access to the list
	 * inside goes through LOCK except the final clear.
	 */
	private class ConnectionList {

		private List<GattConnection> mConnectedDevices = new ArrayList<GattConnection>();
		/**
		 * Zero-length array used only as the monitor for the list.
		 */
		private byte[] LOCK = new byte[0];

		public ConnectionList() {
		}

		/**
		 * A reconnect of the same device replaces the older entry, so lookups return the newest
		 * connection. Closed connections stay listed until replaced this way or cleared by
		 * releaseAllConnections.
		 */
		public void addConnection(GattConnection connection) {
            GattConnection iBridge = foundDevice(connection.getDevice());
            if (iBridge != null) {
                synchronized (LOCK) {
                    mConnectedDevices.remove(iBridge);
                }
            }
			synchronized (LOCK) {
				mConnectedDevices.add(connection);
			}
		}

		/**
		 * Linear search that returns the first entry whose device equals the argument, or null.
		 */
		private GattConnection foundDevice(BluetoothIBridgeDevice device) {

			synchronized (LOCK) {
				for (GattConnection iBridge : mConnectedDevices) {
					if (device.equals(iBridge.getDevice())) {
						return iBridge;
					}
				}
			}
			return null;
		}

		/**
		 * Does nothing for a null device or data, a length of zero or less, or a device with no
		 * listed connection.
		 */
		public void write(BluetoothIBridgeDevice device, byte[] data, int length) {

			if (device == null || data == null || length <= 0) {
				return;
			}

			GattConnection iBridge = foundDevice(device);
			if (iBridge != null) {
				BluetoothIBridgeAdapter.log("ConnectionList write : " + data.toString());
				iBridge.write(data, length);
			}
		}

		public void clear() {
			synchronized (LOCK) {
				mConnectedDevices.clear();
			}
		}

		/**
		 * Closes each GATT handle while holding the lock, then empties the list so later lookups
		 * return null.
		 */
		public void releaseAllConnections() {

			synchronized (LOCK) {
				for (GattConnection gatt : mConnectedDevices) {
					if (gatt != null) {
						gatt.close();
					}
				}
			}

			mConnectedDevices.clear();
		}
	}

	/**
	 * One GATT link to one device: it owns the BluetoothGatt handle, its flow controller and the
	 * callback that drives discovery, data delivery and teardown.
	 */
	class GattConnection {

		static final String GATT_SERVICE = "0000ff00-0000-1000-8000-00805f9b34fb";

		static final String GATT_WRITE_CHARACTERISTIC = "0000ff02-0000-1000-8000-00805f9b34fb";

		static final String GATT_READ_CHARACTERISTIC = "0000ff01-0000-1000-8000-00805f9b34fb";

		static final String GATT_MTU_CHARACTERISTIC = "0000ff03-0000-1000-8000-00805f9b34fb";

        private boolean mIsTiCoustom = false;

		static final String GATT_TI_SERVICE = "0000ff60-0000-1000-8000-00805f9b34fb";

		static final String GATT_TI_WRITE_CHARACTERISTIC = "0000ff61-0000-1000-8000-00805f9b34fb";

		static final String GATT_TI_READ_CHARACTERISTIC = "0000ff61-0000-1000-8000-00805f9b34fb";

		/**
		 * Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE to it
		 * makes the peer send notifications.
		 */
		static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

		private final BluetoothAdapter mBluetoothAdapter;
		private BluetoothGatt mBluetoothGatt;
		public final BluetoothIBridgeDevice mmDevice;
		private final Context mContext;
		private final MyHandler mHandler;
		private BluetoothGattCharacteristic mWriteCharacteristic;
		private BluetoothGattCharacteristic mNotifyCharacteristic;
		private BluetoothGattCharacteristic mMTUCharacteristic;
		private BluetoothGattCharacteristic mReadCharacteristic;
		private final GattConnection mGattConnection;
		private ArrayList<DataReceiver> mDataReceivers;

		private BluetoothIBridgeGattFlowControl mController;

		/**
		 * autoConnect false makes one direct connection attempt, reported through mGattCallback.
		 * That field's initializer runs before this body, so the callback is non-null here. The
		 * controller exists only if connectGatt returned a handle, and write returns early without
		 * one.
		 */
		public GattConnection(Context con, BluetoothIBridgeDevice iBridgeDevice,
				MyHandler handler, ArrayList<DataReceiver> dataReceivers) {
			mIsTiCoustom = false;
			mGattConnection = this;
			mBluetoothGatt = null;
			mContext = con;
			mHandler = handler;
			mDataReceivers = dataReceivers;
			mBluetoothAdapter = mBluetoothManager.getAdapter();
			mmDevice = iBridgeDevice;

			BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mmDevice
					.getDeviceAddress());
			mBluetoothGatt = device.connectGatt(mContext, false,
					mGattCallback);

            if (mBluetoothGatt != null)
            {
                mController = new BluetoothIBridgeGattFlowControl(mBluetoothGatt);
            }
		}

		void discoveryServices() {

			if (mBluetoothGatt != null) {
				mBluetoothGatt.discoverServices();
			}
		}

		void disconnnect() {

			if (mBluetoothGatt != null) {
				mBluetoothGatt.disconnect();
			}
		}

		/**
		 * Releases the platform GATT client and resets the controller. Afterwards
		 * getSupportedGattServices returns null and write does nothing, and a second call is a
		 * no-op because mBluetoothGatt is null.
		 */
		void close() {
			if (mBluetoothGatt != null) {
				mBluetoothGatt.close();
				mBluetoothGatt = null;

                mController.clean();
                mController = null;
			}
		}

		void write(byte[] data, int length) {

			if (length == 0 || mController == null) {
				return;
			}

            mController.write(data, length);
        }

		/**
		 * Enables notifications locally, and for ff01, ff03 and ff61 also writes the CCCD on the
		 * peer. That write completes in onDescriptorWrite, where the controller then enables ff03.
		 * Android's BluetoothGatt takes one outstanding request at a time, so the second write
		 * waits for the first.
		 */
		void setCharacteristicNotification(
				BluetoothGattCharacteristic characteristic, boolean enabled) {
			if (mBluetoothGatt != null) {
				mBluetoothGatt.setCharacteristicNotification(characteristic,
						enabled);

				if (GATT_READ_CHARACTERISTIC.equals(characteristic.getUuid()
						.toString())
						|| GATT_MTU_CHARACTERISTIC.equals(characteristic
								.getUuid().toString())
						|| GATT_TI_READ_CHARACTERISTIC.equals(characteristic
								.getUuid().toString()))
				{

					characteristic
							.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

					BluetoothGattDescriptor descriptor = characteristic
							.getDescriptor(UUID
									.fromString(CLIENT_CHARACTERISTIC_CONFIG));
					if (descriptor != null) {
						descriptor
								.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						mBluetoothGatt.writeDescriptor(descriptor);
					}
				}
			}
		}

		/**
		 * The value arrives in onCharacteristicRead and is handled like a notification by
		 * onDataChanged.
		 */
		void readCharacteristic(BluetoothGattCharacteristic characteristic) {
			if (mBluetoothGatt != null)
				mBluetoothGatt.readCharacteristic(characteristic);
		}

		/**
		 * The boolean from BluetoothGatt only says whether the request was started; it is logged
		 * and not acted on.
		 */
		void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
			boolean flag = false;
			if (mBluetoothGatt != null) {
				flag = mBluetoothGatt.writeCharacteristic(characteristic);
			}

			BluetoothIBridgeAdapter.log("write gatt characteristic : "
					+ characteristic.getValue().toString() + "  " + flag);
		}

		List<BluetoothGattService> getSupportedGattServices() {
			if (mBluetoothGatt == null)
				return null;

			return mBluetoothGatt.getServices();
		}

		/**
		 * Every characteristic of the first matching service goes to the controller, which keeps
		 * its own write, notify and credit references. The method returns after that service, so
		 * if both exist, whichever is listed first wins. For ff00, notifications are enabled on
		 * ff01; for ff60, on ff61, which serves as both write and read characteristic.
		 */
		void onServicesFound(List<BluetoothGattService> gattServices) {
			for (BluetoothGattService gattService : gattServices) {
				String serviceUuid = gattService.getUuid().toString();

				if (serviceUuid != null && serviceUuid.equals(GATT_SERVICE)) {
					for (BluetoothGattCharacteristic gattCharacteristic : gattService
							.getCharacteristics()) {

						mController.onCharacteristicFound(gattCharacteristic);

						String characteristicUuid = gattCharacteristic
								.getUuid().toString();
						if (characteristicUuid.equals(GATT_WRITE_CHARACTERISTIC)) {
							mWriteCharacteristic = gattCharacteristic;
						}

						else if (characteristicUuid
								.equals(GATT_READ_CHARACTERISTIC)) {
							mNotifyCharacteristic = gattCharacteristic;
							setCharacteristicNotification(
									mNotifyCharacteristic, true);
						}
					}
					return;
				} else if (serviceUuid != null
						& serviceUuid.equals(GATT_TI_SERVICE)) {
					for (BluetoothGattCharacteristic gattCharacteristic : gattService
							.getCharacteristics()) {
                        mController.onCharacteristicFound(gattCharacteristic);
						String characteristicUuid = gattCharacteristic
								.getUuid().toString();
						if (characteristicUuid
								.equals(GATT_TI_WRITE_CHARACTERISTIC)) {
                            mNotifyCharacteristic = gattCharacteristic;
                            setCharacteristicNotification(
                                    mNotifyCharacteristic, true);
						}
					}
					return;
				}
			}
		}

		/**
		 * Values from ff01 or ff61 are stored on the device and passed to the receivers; values
		 * from ff03 carry flow-control credit. A null or empty value is not delivered.
		 */
		void onDataChanged(BluetoothGattCharacteristic gattCharacteristic) {

			BluetoothIBridgeAdapter.log("onDataChanged BluetoothGattCharacteristic uuid : "
					+ gattCharacteristic.getUuid().toString());

			// data read
			if (GATT_READ_CHARACTERISTIC.equals(gattCharacteristic.getUuid()
					.toString())
					|| GATT_TI_READ_CHARACTERISTIC.equals(gattCharacteristic
							.getUuid().toString())) {

				byte[] data = gattCharacteristic.getValue();
				if (data != null && data.length > 0) {
					// The device object keeps the last received value, and receivers are handed
					// that same array.
					mmDevice.buffer = data;
					mmDevice.length = data.length;
					if (mDataReceivers != null) {
						// Iterates over a copy so a receiver can register or unregister during
						// onDataReceived without disturbing this loop.
						ArrayList<DataReceiver> dataReceivers = (ArrayList<DataReceiver>) mDataReceivers
								.clone();
						int count = dataReceivers.size();
						for (int i = 0; i < count; i++) {
							DataReceiver dataReceiver = dataReceivers.get(i);
							// Checked before each receiver, so no receiver is called while the
							// device is not valid.
							if(mmDevice.isValidDevice())
                            {
                                BluetoothIBridgeAdapter.log("length = " + mmDevice.length);
                                dataReceiver.onDataReceived(mmDevice, mmDevice.buffer,
                                        mmDevice.length);
                            }
						}
					}
				}
			}

			// data flow control
			if (GATT_MTU_CHARACTERISTIC.equals(gattCharacteristic.getUuid()
					.toString()))
			{
                // The controller adds the granted credit, which its write loop then spends.
                mController.onMtuDataChanged(gattCharacteristic);
            }
		}

		// GATT client callbacks
		private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

			// Events whose gatt is not this connection's current handle are ignored, so a client
			// that has been closed cannot re-add or tear down the connection. On connect, the
			// entry is listed before discovery and the handler gets message 1 with the device. On
			// disconnect, the handler gets message 2 and the handle is closed.
			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status,
					int newState) {
                BluetoothIBridgeAdapter.log("onConnectionStateChange:" + newState);

				if (gatt.equals(mGattConnection.mBluetoothGatt)
						&& newState == BluetoothProfile.STATE_CONNECTED) {
					mList.addConnection(mGattConnection);

					discoveryServices();

					if (mHandler != null) {
						Message msg = mHandler.obtainMessage(1);
						msg.obj = mmDevice;
						mmDevice.connected(true);
						mHandler.sendMessage(msg);
					}

				} else if (gatt.equals(mGattConnection.mBluetoothGatt)
						&& newState == BluetoothProfile.STATE_DISCONNECTED) {
					BluetoothIBridgeAdapter.log("BluetoothGattCallback STATE_DISCONNECTED");
					// Resets the outer class's counter; the controller's own credit is reset by
					// close through clean.
					credit = 0;

					mWriteCharacteristic = null;
					mReadCharacteristic = null;
					mNotifyCharacteristic = null;
					mMTUCharacteristic = null;

					if (mHandler != null) {
						Message msg = mHandler.obtainMessage(2);
						msg.obj = mmDevice;
						mmDevice.connected(false);
						mHandler.sendMessage(msg);
					}

					mGattConnection.close();
				}
			}

			// A failed discovery is only logged and not retried here.
			@Override
			public void onServicesDiscovered(BluetoothGatt gatt, int status) {
				if (gatt.equals(mGattConnection.mBluetoothGatt)
						&& status == BluetoothGatt.GATT_SUCCESS) {
					onServicesFound(getSupportedGattServices());
				} else {
					BluetoothIBridgeAdapter.log("onGattServicesDiscoveredFailed");
				}
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic, int status) {
				if (gatt.equals(mGattConnection.mBluetoothGatt)
						&& status == BluetoothGatt.GATT_SUCCESS) {
					onDataChanged(characteristic);
				}
			}

			// Peer notifications are the main path for incoming data and credit.
			@Override
			public void onCharacteristicChanged(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic) {
				if (gatt.equals(mGattConnection.mBluetoothGatt)) {
					onDataChanged(characteristic);
				}
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt gatt,
					BluetoothGattDescriptor descriptor, int status) {

                // Forwarded without checking gatt or status, so the controller enables ff03 even
                // if the CCCD write failed.
                mController.onDescriptorWrite(gatt, descriptor, status);

			}
		};

		/**
		 * ArrayList.remove in addConnection uses this, so it removes the first entry for the same
		 * device.
		 */
		@Override
		public boolean equals(Object o) {

			if (o == null || !(o instanceof GattConnection)) {
				return false;
			}

			GattConnection connection = (GattConnection) o;

			return connection.mmDevice.equals(mmDevice);
		}

		public BluetoothIBridgeDevice getDevice() {
			return mmDevice;
		}

	}

}
