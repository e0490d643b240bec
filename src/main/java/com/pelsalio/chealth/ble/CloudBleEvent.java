/*
 * EventBus message carrying a device type index in code, a ConnectionState, and optional data.
 * Each static helper builds one event and posts it to the default bus, where listeners such as
 * CouldBleFm filter on code.
 */
package com.pelsalio.chealth.ble;

import com.bluetooth.chealth.oldBlue.ConnectionState;

import de.greenrobot.event.EventBus;

/**
 * 描述:当连接的蓝牙状态改变时发送
 */
public class CloudBleEvent {
	/**
	 * Device type index supplied by the caller; listeners compare it with
	 * BleDeviceType.getIndex().
	 */
	private int code;
	private ConnectionState state;
	private Object data;

	public CloudBleEvent(int code, ConnectionState state) {
		this.code = code;
		this.state = state;
	}

	private static void post(int code, ConnectionState state) {
		postWithData(code, state, null);
	}

	private static void postWithData(int code, ConnectionState state, Object data) {
		CloudBleEvent event = new CloudBleEvent(code, state);
		event.setState(state);
		// data stays null for plain state changes. postReady and postBind attach an address, while
		// postError and postTimeout attach a boxed Integer.
		if (data != null) {
			event.setData(data);
		}
		EventBus.getDefault().post(event);
	}

	public static void postConnected(int code) {
		post(code, ConnectionState.Connected);
	}

	public static void postDisconnected(int code) {
		post(code, ConnectionState.Disconnected);
	}

	public static void postReady(int code, String address) {
		postWithData(code, ConnectionState.Ready, address);
	}

	public static void postBind(int code, String address) {
		postWithData(code, ConnectionState.Bind, address);
	}

	public static void postNotFound(int code) {
		post(code, ConnectionState.NotFound);
	}

	public static void postNotSupported(int code) {
		post(code, ConnectionState.NotSupported);
	}

	public static void postError(int code, int errorCode) {
		postWithData(code, ConnectionState.Err, errorCode);
	}

	public static void postTimeout(int code, int timeout) {
		postWithData(code, ConnectionState.TimeOut, timeout);
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public ConnectionState getState() {
		return state;
	}

	public void setState(ConnectionState state) {
		this.state = state;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
