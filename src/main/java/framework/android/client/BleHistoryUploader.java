/*
 * Keeps device-connection records in DeviceConnectDb in step with the server in both directions.
 * Local saves are written asynchronously, and on success, when online, every record newer than
 * BaseUploader's lastUploadTime is posted as one JSON batch. syncFromServer asks the server only
 * for records newer than the latest local create time and hands them to replaceAll. The block of
 * short methods at the end are alias names that delegate to the sync, save and query methods.
 */
package framework.android.client;

import android.content.Context;

import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.Device;
import com.pelsalio.chealth.bean.DeviceStatus;
import com.pelsalio.chealth.db.DeviceConnectDb;
import com.framework.util.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;

import java.util.List;

/**
 * 上传BLE使用记录
 */
public class BleHistoryUploader extends BaseUploader {

    public BleHistoryUploader(AppClient appClient) {
        super(appClient);
    }

    @Override
    public void start(Context context) {
        super.start(context);
    }

    @Override
    protected String getKey() {
        return "BLE_HISTORY";
    }

    @Override
    protected synchronized void upload() {
        List<Device> buList = this.queryDevices(lastUploadTime);
        KLog.i("@---------获取需要上传的蓝牙设备列表长度------------@:" + (buList == null ? 0 : buList.size()));
        if (buList != null && !buList.isEmpty()) {
            // The second argument is passed as null. UploadCallback gets the create time of the
            // first record in the order listSince returns them.
            HealthApi.getInstance().uploadDeviceRecords(
                    new Gson().toJson(buList),
                    null,
                    new UploadCallback(buList.get(0).getCreate()));
        }
    }

    /**
     * 从服务器同步数据
     *
     * @param callback
     */
    public void syncFromServer(final OperationCallback callback) {
        // The latest local create time is the lower bound, so the server sends only records the
        // database does not yet hold.
        final long lastUpdateTime = this.getLatestCreateTime();
        HealthApi.getInstance().fetchDeviceRecords(getUserId(), lastUpdateTime, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                List<Device> devices = JsonUtils.fromJson(result, new TypeToken<List<Device>>() {
                });
                // A null or empty reply counts as success and leaves the database untouched.
                if (devices != null && !devices.isEmpty()) {
                    // The caller's callback goes to replaceAll, so it reports the result of the
                    // database write rather than of the fetch.
                    BleHistoryUploader.this.saveDeviceList(devices, callback);
                } else {
                    callback.onSuccess();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(ErrorResult error) {
                // Network errors reach the caller as a code and a message, the same shape the save
                // methods use.
                callback.onError(error.getErrorCode(), error.getErrorMessage());
            }
        });
    }

    private List<Device> queryDevices(long lastUploadTime) {
        return DeviceConnectDb.openDatabase().listSince(lastUploadTime);
    }


    public void saveDevice(Device BcDeviceUseRecord) {
        // Errors from this save are dropped. A record saved while offline is not lost, because the
        // next upload queries every record since lastUploadTime.
        DeviceConnectDb.openDatabase().saveAsync(BcDeviceUseRecord, new OperationCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {

            }

            @Override
            public void onSuccess() {
                if (BleHistoryUploader.this.isOnline()) {
                    BleHistoryUploader.this.upload();
                }
            }
        });
    }

    /**
     * 上传数据
     *
     * @param BcDeviceUseRecord
     * @param callback
     */
    public void saveDeviceWithCallback(Device BcDeviceUseRecord, final OperationCallback callback) {
        // Unlike saveDevice(Device), this reports the save result to the caller. onSuccess is
        // called before the upload is started, so the caller does not wait on the network.
        DeviceConnectDb.openDatabase().saveAsync(BcDeviceUseRecord, new OperationCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
                if (BleHistoryUploader.this.isOnline()) {
                    BleHistoryUploader.this.upload();
                }
            }
        });
    }

    public void saveDeviceList(List<Device> deviceList, final OperationCallback callback) {
        // Hands the whole list and the callback to replaceAll in one call.
        DeviceConnectDb.openDatabase().replaceAll(deviceList, callback);
    }

    public long getLatestCreateTime() {
        return DeviceConnectDb.openDatabase().latestTime();
    }

    public List<DeviceStatus> getDeviceStatuses() {
        return DeviceConnectDb.openDatabase().listConnected();
    }

    public List<Device> queryDevicesByType(int deviceType) {
        return DeviceConnectDb.openDatabase().listByTypeConnected(deviceType);
    }

    // ----- the names the callers use (AppClient getBleManager/getDeviceApi/getBleApi/getDeviceDao/
    // getDeviceManager/getDeviceStore/getDeviceInfo) -----

    public void sync(OperationCallback callback) {
        syncFromServer(callback);
    }

    /**
     * This method, addDevice, bindDevice and registerDevice behave the same way: a reported save,
     * then an upload when online.
     */
    public void saveDevice(Device device, OperationCallback callback) {
        saveDeviceWithCallback(device, callback);
    }

    public void addDevice(Device device, OperationCallback callback) {
        saveDeviceWithCallback(device, callback);
    }

    public void bindDevice(Device device, OperationCallback callback) {
        saveDeviceWithCallback(device, callback);
    }

    public void registerDevice(Device device, OperationCallback callback) {
        saveDeviceWithCallback(device, callback);
    }

    /**
     * Returns the connected devices of the given type.
     */
    public List<Device> getDevicesByType(int deviceType) {
        return queryDevicesByType(deviceType);
    }

    public List<DeviceStatus> getDeviceList() {
        return getDeviceStatuses();
    }
}
