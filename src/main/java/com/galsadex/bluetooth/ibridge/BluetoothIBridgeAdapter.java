package com.galsadex.bluetooth.ibridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The iBridge entry point: scans for LE devices, connects them through BluetoothIBridgeGatt (GATT
 * service FF00 or FF60 with credit flow control) and hands their data to the DataReceivers and
 * their found/connected/disconnected events to the EventReceivers. Events reach the receivers on
 * the main thread; data arrives on the thread of the GATT callback.
 */
public class BluetoothIBridgeAdapter {

	private static final String TAG = "BluetoothIBridge";
	/** A scan ends by itself after this long, unless stopLeScan ends it first. */
	static final long SCAN_PERIOD = 10000;

	static final int MESSAGE_DEVICE_CONNECTED = 1;
	static final int MESSAGE_DEVICE_DISCONNECTED = 2;
	static final int MESSAGE_DISCOVERY_FINISHED = 3;

	public interface DataReceiver {
		void onDataReceived(BluetoothIBridgeDevice device, byte[] buffer, int length);
	}

	public interface EventReceiver {
		void onDeviceFound(BluetoothIBridgeDevice device);

		void onDiscoveryFinished();

		void onDeviceConnected(BluetoothIBridgeDevice device);

		void onDeviceDisconnected(BluetoothIBridgeDevice device, String address);

		void onDeviceConnectFailed(BluetoothIBridgeDevice device, String address);

		void onWriteFailed(BluetoothIBridgeDevice device, String address);
	}

	/**
	 * Turns BluetoothIBridgeGatt's connection messages (1 connected, 2 disconnected, obj = the
	 * device) and the end of a scan (3) into EventReceiver calls on the main thread.
	 */
	class MyHandler extends Handler {
		MyHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			BluetoothIBridgeDevice device = (BluetoothIBridgeDevice) msg.obj;
			for (EventReceiver receiver : eventReceivers) {
				switch (msg.what) {
					case MESSAGE_DEVICE_CONNECTED:
						receiver.onDeviceConnected(device);
						break;
					case MESSAGE_DEVICE_DISCONNECTED:
						receiver.onDeviceDisconnected(device, device.getDeviceAddress());
						break;
					case MESSAGE_DISCOVERY_FINISHED:
						receiver.onDiscoveryFinished();
						break;
					default:
						break;
				}
			}
		}
	}

	private final Context context;
	private final BluetoothAdapter bluetoothAdapter;
	private final BluetoothIBridgeGatt gatt;
	private final MyHandler handler;
	private final List<EventReceiver> eventReceivers = new CopyOnWriteArrayList<>();
	private final List<BluetoothIBridgeDevice> foundDevices = new ArrayList<>();
	private String pincode;
	private boolean autoWritePincode;
	private boolean scanning;

	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			// The advertised name stands in while the system has not cached the device's name.
			String name = result.getDevice().getName();
			if (name == null && result.getScanRecord() != null) {
				name = result.getScanRecord().getDeviceName();
			}
			onLeDeviceFound(result.getDevice(), name);
		}

		@Override
		public void onScanFailed(int errorCode) {
			log("LE scan failed: " + errorCode);
			stopLeScan();
		}
	};

	private final Runnable scanTimeout = new Runnable() {
		@Override
		public void run() {
			stopLeScan();
		}
	};

	/** Answers a pairing request with the pincode when auto-write is on. */
	private final BroadcastReceiver pairingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (autoWritePincode && pincode != null && device != null) {
				device.setPin(pincode.getBytes());
			}
		}
	};

	public BluetoothIBridgeAdapter(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
		handler = new MyHandler();
		gatt = new BluetoothIBridgeGatt(this.context, handler);
		this.context.registerReceiver(pairingReceiver, new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST));
	}

	static void log(String message) {
		Log.d(TAG, message);
	}

	public boolean isEnabled() {
		return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
	}

	@SuppressWarnings("deprecation")
	public void setEnabled(boolean enabled) {
		if (bluetoothAdapter == null) {
			return;
		}
		if (enabled) {
			bluetoothAdapter.enable();
		} else {
			bluetoothAdapter.disable();
		}
	}

	public void registerDataReceiver(DataReceiver receiver) {
		gatt.registerDataReceiver(receiver);
	}

	public void unregisterDataReceiver(DataReceiver receiver) {
		gatt.unregisterDataReceiver(receiver);
	}

	public void registerEventReceiver(EventReceiver receiver) {
		if (receiver != null && !eventReceivers.contains(receiver)) {
			eventReceivers.add(receiver);
		}
	}

	public void unregisterEventReceiver(EventReceiver receiver) {
		eventReceivers.remove(receiver);
	}

	public void setPincode(String pincode) {
		this.pincode = pincode;
	}

	public void setAutoWritePincode(boolean autoWrite) {
		this.autoWritePincode = autoWrite;
	}

	/**
	 * Each device is reported once per scan. Without an LE scanner (Bluetooth off) the scan ends at
	 * once.
	 */
	public void startLeScan() {
		BluetoothLeScanner scanner = bluetoothAdapter == null ? null : bluetoothAdapter.getBluetoothLeScanner();
		synchronized (foundDevices) {
			foundDevices.clear();
		}
		if (scanning && scanner != null) {
			scanner.stopScan(scanCallback);
		}
		handler.removeCallbacks(scanTimeout);
		scanning = true;
		if (scanner == null) {
			stopLeScan();
			return;
		}
		scanner.startScan(scanCallback);
		handler.postDelayed(scanTimeout, SCAN_PERIOD);
	}

	/** Ends a running scan; the receivers then hear onDiscoveryFinished. */
	public void stopLeScan() {
		if (!scanning) {
			return;
		}
		scanning = false;
		handler.removeCallbacks(scanTimeout);
		BluetoothLeScanner scanner = bluetoothAdapter == null ? null : bluetoothAdapter.getBluetoothLeScanner();
		if (scanner != null) {
			scanner.stopScan(scanCallback);
		}
		handler.sendMessage(handler.obtainMessage(MESSAGE_DISCOVERY_FINISHED));
	}

	private void onLeDeviceFound(BluetoothDevice device, String name) {
		if (device == null || !scanning) {
			return;
		}
		BluetoothIBridgeDevice found = new BluetoothIBridgeDevice(name, device.getAddress(), true);
		synchronized (foundDevices) {
			if (foundDevices.contains(found)) {
				return;
			}
			foundDevices.add(found);
		}
		for (EventReceiver receiver : eventReceivers) {
			receiver.onDeviceFound(found);
		}
	}

	public void connectLeDevice(BluetoothIBridgeDevice device) {
		if (device == null || bluetoothAdapter == null) {
			return;
		}
		gatt.connect(context, device);
	}

	/**
	 * This build speaks only GATT, so a device of either kind is connected over LE; the attempt
	 * count is not used.
	 */
	public void connectDevice(BluetoothIBridgeDevice device, int attempts) {
		connectLeDevice(device);
	}

	public void disconnectLeDevice(BluetoothIBridgeDevice device) {
		if (device != null) {
			gatt.disconnect(device);
		}
	}

	public void disconnectDevice(BluetoothIBridgeDevice device) {
		disconnectLeDevice(device);
	}
}
