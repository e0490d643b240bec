/*
 * BoxSyncManager fires these callbacks during binding, reminder sync and unbinding; there, onNext
 * is always followed by onFailed when a handshake, time or end step times out.
 */
package com.pelsalio.chealth.ble.medicine;

import com.bluetooth.chealth.oldBlue.callback.ConnectionCallback;

/**
 * 提醒同步回调
 *
 */
public interface BoxSyncCallback extends ConnectionCallback {

    void onStatusCode(int code);

    void onBindResult(boolean result);

    /**
     * @param success true 成功，false失败
     */
    void onSyncDone(boolean success);

    void onUnbindResult(boolean b);

    /**
     * 设备未返回有效绑定信息时调用
     */
    void onTimeout();

    /**
     * 握手等待超时调用
     *
     */
    void onNext();
}
