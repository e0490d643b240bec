/*
 * Takes a live oxt reading over Bluetooth and passes it on. initData shows a two-column survey
 * grid, then scans for the named device. Each scan result is connected after earlier connections
 * are dropped; once services are found, the device is registered and its notify characteristic
 * subscribed. Notifications either report a device error or update saturation and mailRate in the
 * adapter. sendSurveyResult hands a nonzero pair to OxtService, either after a device error or
 * when the view is destroyed.
 */
package com.pelsalio.chealth.ui.fragment.oxt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.bluetooth.chealth.ble.listener.simple.SimpleConnectListener;
import com.bluetooth.chealth.ble.listener.simple.SimpleNotificationListener;
import com.bluetooth.chealth.ble.listener.simple.SimpleScanListener;
import com.bluetooth.chealth.ble.scan.ScanRecord;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.SurveyAdapter;
import com.pelsalio.chealth.bean.Device;
import com.pelsalio.chealth.callback.RefreshCallback;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.EventBusHelper;
import com.pelsalio.chealth.helper.bluetooth.BluetoothClient;
import com.pelsalio.chealth.ui.service.OxtService;

import framework.aid.BleConstants;
import framework.android.client.AppClient;
import framework.android.client.OperationCallback;
import framework.base.BaseFragment;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class OxtSurveyFragment extends BaseFragment {

	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	// Stays null if the host activity does not implement RefreshCallback. The "OXT" events are
	// then ignored.
	private RefreshCallback callback;
	// Written by the notify callback and read and reset by sendSurveyResult. A zero means no
	// reading yet.
	private int saturation = 0, mailRate = 0;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() instanceof RefreshCallback) {
			callback = (RefreshCallback) getActivity();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Teardown drops connections and restarts the advertising stopped in onConnected, along
		// with health scanning. It then sends any reading still held.
		BluetoothClient.getInstance().disconnectAll();
		BluetoothClient.getInstance().startAdvertising();
		BluetoothClient.getInstance().startHealthScan();
		sendSurveyResult();
	}

	@Override
	protected void initData() {
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		SurveyAdapter adapter = new SurveyAdapter(SurveyAdapter.createItems());
		recyclerView.setAdapter(adapter);
		BluetoothClient.getInstance()
				.setTag("Samo4 pulse oximeter")
				.scan(getActivity(), "Samo4 pulse oximeter")
				.setResultListener(new SimpleScanListener() {
					@Override
					public void onScanResult(BluetoothDevice device, int rssi, ScanRecord record) {
						super.onScanResult(device, rssi, record);
						// Every scan result drops existing connections before connecting, so only
						// the newest match stays connected.
						BluetoothClient.getInstance().disconnectAll();
						BluetoothClient.getInstance().connect(device);
					}
				})
				.setScanListener(new SimpleConnectListener() {
					@Override
					public void onConnected() {
						super.onConnected();
						BluetoothClient.getInstance().stopAdvertising();
						AppUtils.showToastText(AppUtils.getString(R.string.connected));
					}

					@Override
					public void onServicesDiscovered(BluetoothGatt gatt) {
						super.onServicesDiscovered(gatt);
						// The registration result is ignored both ways. Service discovery below
						// goes ahead whether or not it succeeds.
						AppClient.getInstance()
								.getDeviceApi()
								.registerDevice(new Device(8, gatt.getDevice().getAddress(), gatt.getDevice().getName(), 1),
										new OperationCallback() {
											@Override
											public void onSuccess() {

											}

											@Override
											public void onError(int i, String s) {

											}
										});
						BluetoothClient.getInstance()
								.discoverService(BleConstants.Fff4Uuids.SERVICE_UUID, BleConstants.Fff4Uuids.NOTIFY_CHARACTERISTIC_UUID);
					}
				})
				.setDataListener(new SimpleNotificationListener() {
					@Override
					public void onNotify(BluetoothGattCharacteristic character) {
						super.onNotify(character);
						byte[] data = character.getValue();
						// The packet must hold at least 11 bytes. Shorter packets are ignored
						// before indexes 8 to 10 are read.
						if (data == null || data.length < 11) {
							return;
						}
						// A value of 1 in byte 10 takes the error path. The bytes 8 and 9 of that
						// packet are not read.
						if (data[10] == 0x01) {
							AppUtils.showToastText(AppUtils.getString(R.string.oxt_survey_blue_error));
							// This sends the last good reading. Because that resets both values,
							// the send in onDestroyView later finds zeros and does nothing.
							sendSurveyResult();
						} else {
							// Read unsigned, so each value falls between 0 and 255.
							saturation = data[8] & 0xFF;
							mailRate = data[9] & 0xFF;
							// adapter is the local from initData, captured by this callback.
							adapter.setSurveyValues(saturation, mailRate);
						}
					}
				});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_oxt_surveys;
	}

	private void sendSurveyResult() {
		// Comparing the text to "0" is a zero test. If saturation is 97 and mailRate is 0, nothing
		// is sent and both values are kept.
		if (TextUtils.equals(String.valueOf(saturation), "0") || TextUtils.equals(String.valueOf(mailRate), "0"))
			return;
		Bundle bundle = new Bundle();
		bundle.putString("baohedu", String.valueOf(saturation));
		bundle.putString("mailv", String.valueOf(mailRate));
		// Resetting before the service starts means a second call sends nothing until a new
		// reading arrives.
		saturation = 0;
		mailRate = 0;
		AppUtils.startServiceWithExtras(OxtService.class, bundle);
	}

	@Override
	public void onEventMainThread(EventBusHelper.Event event) {
		super.onEventMainThread(event);
		// Only events whose message is "OXT" reach the activity's refresh.
		if (TextUtils.equals(event.getMessage(), "OXT")) {
			if (callback != null) {
				callback.onRefresh();
			}
		}
	}
}
