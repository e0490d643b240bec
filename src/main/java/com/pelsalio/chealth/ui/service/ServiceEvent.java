/*
 * Defines app-wide messages sent on the default EventBus. Each message carries an EventType and an
 * optional data object. The static post helpers build a message and publish it in a single call.
 */
package com.pelsalio.chealth.ui.service;

import de.greenrobot.event.EventBus;

/**
 * events
 */
public class ServiceEvent {

	private EventType type;
	private Object data;

	public ServiceEvent(EventType type) {
		this.type = type;
	}

	/**
	 * Shorthand for posting a message with no payload.
	 */
	public static void post(EventType type) {
		post(type, null);
	}

	/**
	 * Data is set only when it is non-null, so a receiver calling getData on a message posted
	 * without a payload gets null.
	 */
	public static void post(EventType type, Object data) {
		ServiceEvent event = new ServiceEvent(type);
		event.setType(type);
		if (data != null) {
			event.setData(data);
		}
		EventBus.getDefault().post(event);
	}

	public EventType getType() {
		return type;
	}

	public void setType(EventType type) {
		this.type = type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * Kinds of message, covering login and logout, the pill box's Bluetooth link, the mall cart
	 * and orders, WeChat Pay results and address refresh.
	 */
	public enum EventType {
		/* 登录成功 */
		LOGIN_FINISH,
		/*
		 * 退出登录
		 */
		USER_QUIT,
		MEDI_SCAN_SET,
		/**
		 * 蓝牙电子盒刷新提醒事件
		 */
		BLE_BOX_MEDI_REMIND_UPDTAE,
		/**
		 * 通知获取电子盒设备信息
		 */
		BC_BLE_CMD_GET,
		/**
		 * 更新商城购物车列表
		 */
		MALL_CART_LIST_FINISH,
		/**
		 * 更新商城订单列表
		 */
		MALL_ORDER_LIST_REFRESH,
		/**
		 * 蓝牙已经连接的事件
		 */
		BLE_CONNECTED_NEW,
		/**
		 * 蓝牙停止连接
		 */
		BLE_STOP_CONNECTED,
		/**
		 * 微信支付成功
		 */
		WXPAY_SUCCESS,
		/**
		 * 微信支付失败
		 */
		WXPAY_FAIL,
		/**
		 * 微信支付取消
		 */
		WXPAY_CANCLE,
		/**
		 * 地址列表刷新
		 */
		ADDRESS_REFRESH;
	}
}
