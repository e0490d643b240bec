/*
 * Base activity that binds CloudBleService and connects its callbacks to the rest of the app. Each
 * run or dispatch method first records the requested device type index in connectedType, then asks
 * the service to scan, connect or bind. Later callbacks use that index to update BleActionManager,
 * to post CloudBleEvent or BoxEvent messages, and to choose which protocol parser receives
 * incoming bytes, which arrive through a local broadcast from the service. As the BleActionManager
 * listener, the activity turns bind requests into runBindCommand and actions into parser or
 * medicine-box commands.
 */
package com.pelsalio.chealth.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.bluetooth.chealth.oldBlue.BleService;
import com.bluetooth.chealth.oldBlue.BleServiceActivity;
import com.bluetooth.chealth.oldBlue.callback.BleCallbacks;
import com.bluetooth.chealth.oldBlue.util.ByteUtil;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.Device;
import com.pelsalio.chealth.bean.MediRemind;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.callback.ToggleCallback;
import com.pelsalio.chealth.ble.bloodpressure.BloodPressureParser;
import com.pelsalio.chealth.ble.biochemascii.AsciiBiochemParser;
import com.pelsalio.chealth.ble.userinfo.UserInfoProtocol;
import com.pelsalio.chealth.ble.medicine.BoxEvent;
import com.pelsalio.chealth.ble.medicine.BoxSyncCallback;
import com.pelsalio.chealth.ble.medicine.BoxSyncManager;
import com.pelsalio.chealth.ble.result.ResultProtocol;
import com.framework.util.StringUtils2;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import framework.aid.CWHelper;
import framework.android.client.AppClient;
import framework.android.client.OperationCallback;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;

/**
 * 描述:处理蓝牙相关事件的基对象
 */
public abstract class CloudBleAty extends BleServiceActivity<CloudBleService.ServiceBinder> implements
        BleCallbacks, BleActionListener, BoxSyncCallback {

    /**
     * Null while the service is unbound; every command method checks it and does nothing then.
     */
    private CloudBleService.ServiceBinder service;
    /**
     * Device type index of the last requested operation. Every callback reads it, so starting a
     * new operation changes how events and data from the link are labelled and routed.
     */
    private int connectedType;

    private BloodPressureParser bpgHandler;
    private AsciiBiochemParser sportHandler;
    private UserInfoProtocol syncHandler;
    private ResultProtocol reminderHandler;

    private EmptyCallback eventListener;
    private BoxSyncManager kitManager;

    @Override
    protected void onServiceBound(CloudBleService.ServiceBinder binder) {
        //服务连接成功
        service = binder;
    }

    @Override
    protected void onServiceLost() {
        //服务断开
        service = null;
    }

    @Override
    protected Class<? extends BleService> getServiceClass() {
        return CloudBleService.class;
    }

    @Override
    protected void onCreate(@Nullable Bundle b) {
        super.onCreate(b);
        // Registers this activity as the singleton's listener; the most recently created activity
        // replaces any earlier one.
        BleActionManager.getInstance().init(this);
        bpgHandler = new BloodPressureParser(this);
        sportHandler = new AsciiBiochemParser(this);
        syncHandler = new UserInfoProtocol(this);

        kitManager = BoxSyncManager.getInstance();
        kitManager.init(this, this);

        reminderHandler = new ResultProtocol(this);

        //接收到Notify数据后发广播过来
        LocalBroadcastManager.getInstance(this).registerReceiver(cmdReceiver, new IntentFilter(CloudBleService.BROADCAST_CMD_NOTIFY));
        //提醒同步事件默认监听器
        eventListener = new EmptyCallback();
        CWHelper.getInstance().addRemindListener(eventListener);
        // Undone in onDestroy. While registered, EventBus delivers BoxEvent to onEventMainThread
        // on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears device state so the old connection no longer counts as matched in
        // BleActionManager.
        BleActionManager.getInstance().reset();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cmdReceiver);
        CWHelper.getInstance().removeRemindListener(eventListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 分发到已连接的服务器执行(不扫描)
     */
    public void dispatchCommand(BleDeviceType type) {
        if (service != null) {
            connectedType = type.getIndex();
            service.dispatchWithProfile(type);
        }
    }

    /**
     * 根据address执行(在扫描)
     */
    protected void runCommand(BleDeviceType type, String address) {
        if (service != null) {
            connectedType = type.getIndex();
            service.runWithAddress(type, address);
        }
    }

    /**
     * 自动根据type执行(在扫描)
     */
    protected void runCommand(BleDeviceType type) {
        if (service != null) {
            connectedType = type.getIndex();
            service.runWithProfile(type);
        }
    }

    /**
     * 执行绑定蓝牙操作
     */
    protected void runBindCommand(BleDeviceType type, String address) {
        if (service != null) {
            connectedType = type.getIndex();
            service.runWithBind(type, address);
        }
    }

    /**
     * 发送裸指令
     */
    @Override
    public void onRawData(byte[] raw) {
        if (service != null) {
            service.sendRaw(raw);
        }
    }

    @Override
    public void stopService() {
        if (service != null) {
            service.disconnect();
        }
    }

    /**
     * Handles the kit's bind result. On success, the address stored earlier by onDeviceReady is
     * saved as a type 1 device. markReady runs whether the save succeeds or fails, and that is
     * what makes type 1 match in BleActionManager. With no stored address, nothing is saved or
     * marked. A failed bind disconnects.
     */
    @Override
    public void onBindResult(boolean success) {
        KLog.i("@-------绑定是否成功----------@:" + success);
        BoxEvent.postBinded(success);

        if (success) {
            //绑定成功后保存到服务器
            String address = BleActionManager.getInstance().getAddress();
            if (!TextUtils.isEmpty(address)) {
                AppClient.getInstance().getDeviceApi().saveDevice(new Device(1, address, BleDeviceType.getNameByIndex(1), 1),
                        new OperationCallback() {
                            @Override
                            public void onSuccess() {
                                BleActionManager.getInstance().markReady(connectedType);
                                CloudBleEvent.postBind(connectedType, BleActionManager.getInstance().getAddress());
                            }

                            @Override
                            public void onError(int c, String m) {
                                BleActionManager.getInstance().markReady(connectedType);
                                CloudBleEvent.postBind(connectedType, BleActionManager.getInstance().getAddress());
                            }
                        });
            }
        } else {
            stopService();
        }
    }

    @Override
    public void onSyncDone(boolean success) {
        BoxEvent.postReminded(success);
    }

    /**
     * The code is used as a user id; loadUserById reports that user through postBindOther.
     */
    @Override
    public void onStatusCode(int code) {
        loadUserById(code);
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onNext() {
        BoxEvent.postCmdFair();
    }

    /**
     * Only a successful unbind disconnects; on failure the link stays up.
     */
    @Override
    public void onUnbindResult(boolean success) {
        BoxEvent.postUnbind(success);
        if (success) {
            stopService();
        }
    }

    /***                       设备连接状态回调                       **/
    @Override
    public void onBleNotEnabled() {
        KLog.i("@-----------Ble CloudBleAty onBLENotEnabled----------------@");
        requestEnableBluetooth();
    }

    @Override
    public void onNoDeviceFound() {
        KLog.i("@-----------Ble CloudBleAty onNoDeviceFound----------------@");
        CloudBleEvent.postNotFound(connectedType);
    }

    @Override
    public void onDeviceFound(String name, String address) {
        KLog.i("@-----------Ble CloudBleAty onDeviceFound----------------@");
    }

    @Override
    public void onDeviceDisconnecting() {
        KLog.i("@-----------Ble CloudBleAty onDeviceDisconnecting----------------@");
    }

    @Override
    public void onDeviceDisconnected() {
        KLog.i("@-----------Ble CloudBleAty onDeviceDisconnected----------------@");
        // Clearing state here means perform and isMatched fail until the device is ready again.
        BleActionManager.getInstance().clearState();
        CloudBleEvent.postDisconnected(connectedType);
    }

    @Override
    public void onDeviceConnected() {
        KLog.i("@-----------Ble CloudBleAty onDeviceConnected----------------@");
        BleActionManager.getInstance().markConnected();
        CloudBleEvent.postConnected(connectedType);
    }

    /**
     * Records the address first so isMatched can see it. Type 1 only posts ready and pings here,
     * and becomes matchable after its bind result. Other types are saved to the server, and ready
     * is posted whether or not the save succeeds.
     */
    @Override
    public void onDeviceReady(final String address) {
        KLog.i("@-----------Ble CloudBleAty onDeviceReady ---------------@");
        BleActionManager.getInstance().markBinded(address, connectedType);
        if (connectedType == 1) {
            CloudBleEvent.postReady(connectedType, address);
            kitManager.sendPing();
        } else {
            //绑定到服务器
            AppClient.getInstance().getDeviceApi().saveDevice(new Device(connectedType, address, BleDeviceType.getNameByIndex(connectedType), 1),
                    new OperationCallback() {
                        @Override
                        public void onSuccess() {
                            CloudBleEvent.postReady(connectedType, address);
                        }

                        @Override
                        public void onError(int c, String m) {
                            CloudBleEvent.postReady(connectedType, address);
                        }
                    });
        }
    }

    /*       BleServiceActivity's broadcasts from the service, to the callbacks above       */
    @Override
    public void onBluetoothUnavailable() {
        onBleNotEnabled();
    }

    @Override
    public void onScanTimeout() {
        onNoDeviceFound();
    }

    @Override
    public void onDisconnected() {
        onDeviceDisconnected();
    }

    /**
     * Service discovery is treated as connected, and discovery of the primary services as ready,
     * so the broadcast path goes through the same state steps as the direct callbacks.
     */
    @Override
    public void onServicesDiscovered() {
        onDeviceConnected();
    }

    @Override
    public void onPrimaryServicesDiscovered(String address) {
        onDeviceReady(address);
    }

    @Override
    public void onNotSupported() {
        CloudBleEvent.postNotSupported(connectedType);
    }

    @Override
    public void onError(String message, int errorCode) {
        CloudBleEvent.postError(connectedType, errorCode);
    }

    /***                       数据回调                       **/
    @Override
    public void onDataReceived(byte[] data) {
        // Routes bytes by the type of the last requested operation. Indexes without a case, such
        // as 6, 7 or above 8, are dropped.
        switch (connectedType) {
            case 1: {
                //小医助的数据
                kitManager.receive(data);
            }
            break;

            case 2:
                //血氧指夹的数据
                sportHandler.receive(data);
                break;

            case 3:
            case 4: {
                //血压计和血糖仪
                bpgHandler.receive(data);
            }
            break;

            case 5: {
                //体脂称
                syncHandler.receive(data);
            }
            break;

            case 8:
                //提醒
                reminderHandler.receive(data);
                break;
        }
    }

    /***                       BleActionListener 业务相关指令                       ****/
    @Override
    public void onDeviceCommand(BleDeviceType type, String s) {
        runBindCommand(type, s);
    }

    @Override
    public void onAction(BleActionManager.ActionType action, Object data) {
        switch (action) {
            case BPG_SURVERY:
                bpgHandler.startTimer();
                break;

            case KIT_BIND:
                //绑定
                kitManager.sendBindPacket(ByteUtil.toBytes(StringUtils2.valueOf((Object) CWHelper.getInstance().getSessionId())));
                break;

            case KIT_UNBIND:
                //解绑
                kitManager.sendUnbind();
                break;

            case KIT_FIND:
                //查找
                kitManager.sendQueryDose();
                break;

            case WS_SYNC:
                syncHandler.startTimer();
                break;
        }
    }

    /**
     * Any reset request from BleActionManager ends the connection.
     */
    @Override
    public void onReset() {
        stopService();
    }

    /**
     * 处理来自界面的事件
     */
    public void onEventMainThread(BoxEvent object) {
        // Only BINDING and Set_Reminding are acted on; other event types are ignored here.
        switch (object.getType()) {
            case BINDING:
                kitManager.sendBindPacket(ByteUtil.toBytes(StringUtils2.valueOf((Object) CWHelper.getInstance().getSessionId())));
                break;

            case Set_Reminding:
                kitManager.setReminders((MediRemind) object.getPayload());
                break;
        }
    }

    /*                                 接收Notify数据的广播                       */

    private final BroadcastReceiver cmdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager delivers on the main thread, so the parsers' receive methods
            // run there.
            if (intent.getAction().equals(CloudBleService.BROADCAST_CMD_NOTIFY)) {
                byte[] arr = intent.getByteArrayExtra(CloudBleService.EXTRA_BYTE_ARR);
                CloudBleAty.this.onDataReceived(arr);
            }
        }
    };

    /*                                  APP和服务器相关                         */
    private class EmptyCallback implements ToggleCallback {
        @Override
        public void onStateChanged(boolean isOn) {

        }

        @Override
        public void onSuccess() {

        }
    }

    private void loadUserById(final int id) {
        // Reports the user's nickname, or the id as text if the nickname is empty or the lookup
        // fails. It disconnects in both cases.
        HealthApi.getInstance().fetchUserById(id, getClass().getSimpleName(), new ResponseCallback<User>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(User data) {
                String name = data.getNickName();
                BoxEvent.postBindOther(TextUtils.isEmpty(name) ? String.valueOf(data.getId()) : name);
                CloudBleAty.this.stopService();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(ErrorResult result) {
                BoxEvent.postBindOther(String.valueOf(id));
                CloudBleAty.this.stopService();
            }
        });
    }

}
