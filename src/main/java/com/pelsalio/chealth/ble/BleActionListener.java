package com.pelsalio.chealth.ble;

/**
 * BleActionManager holds one listener, set through init.
 */
public interface BleActionListener {
	/**
	 * 需要扫描，以指定的名称命令
	 * @param type 设备类型
     */
	void onDeviceCommand(BleDeviceType type, String type2);

	/**
	 * 执行指令
	 * @param action 命令
	 * @param param 附加功能
     */
	void onAction(BleActionManager.ActionType action, Object param);

	/**
	 * 停止一切活动
     */
	void onReset();
}
