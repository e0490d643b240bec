package com.pelsalio.chealth.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;

import android.support.v7.widget.RecyclerView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Device;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.db.DeviceConnectDb;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.Loop;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import framework.aid.CWHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The program around a device screen: a user logged in through the server stand-in, the main
 * screen with its Bluetooth service, the device screen opened by Navigator with a MAC, and the
 * meter played over Robolectric's BluetoothGatt shadow.
 */
class DeviceRig {
    final HealthServer server = new HealthServer();
    int uid;
    ActivityController<MainActivity> main;
    ActivityController<? extends Activity> screen;
    BluetoothGatt gatt;
    BluetoothGattCharacteristic notify;

    static UUID uuid(String short16) {
        return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805f9b34fb");
    }

    /**
     * Logs a user of the given sex in (as a verified stored session) who has used the meter (mac,
     * name, type) before, and starts the main screen.
     */
    void start(int sex) throws Exception {
        start(sex, null, null, 0);
    }

    void start(int sex, String mac, String name, int type) throws Exception {
        System.setProperty("chealth.api", server.start());
        int[] id = new int[1];
        String sid = server.addLoggedInUser("13900000008", id);
        uid = id[0];
        User user = new User();
        user.setId(uid);
        user.setSessionId(sid);
        user.setNickName("测试");
        user.setAvatar("");
        user.setRealName("");
        user.setSex(sex);
        user.setHt("170");
        user.setWt("60");
        CWHelper.getInstance().saveUser(user);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        Loop.until(() -> CWHelper.getInstance().isLoggedIn());
        if (mac != null) {
            // the phone's device history (what an earlier connection or the login sync leaves)
            DeviceConnectDb.openDatabase().save(new Device(type, mac, name, 1));
            Loop.until(() -> DeviceConnectDb.openDatabase().existsByName(name));
        }
        BluetoothAdapter.getDefaultAdapter().enable();
        main = MainActivityTest.bindCloudBleService().setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user taps the Home tab's device tile at index (4 the blood-pressure monitor, 6 BeneCheck). */
    void tapHomeTile(int index) {
        RecyclerView tiles = main.get().findViewById(R.id.dev_recyclerView);
        tiles.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the main screen was asked to start last. */
    <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        screen = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return cls.cast(screen.get());
    }

    /** The meter at mac answers the connect the screen asked for, with its service. */
    void meterConnects(String mac, String service, String notifyUuid, String writeUuid, BooleanSupplier ready) {
        gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts().get(0);
        BluetoothGattService svc = new BluetoothGattService(uuid(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(uuid(notifyUuid), BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        svc.addCharacteristic(notify);
        svc.addCharacteristic(new BluetoothGattCharacteristic(uuid(writeUuid),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(svc);
        shadowOf(gatt).notifyConnection(mac);
        Loop.until(ready);
    }

    /** One notification from the meter. */
    void send(int... bytes) {
        byte[] frame = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            frame[i] = (byte) bytes[i];
        }
        send(frame);
    }

    void send(byte[] frame) {
        notify.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void stop() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        com.pelsalio.chealth.db.DBHelper.getInstance().release();
        System.clearProperty("chealth.api");
        server.stop();
    }
}
