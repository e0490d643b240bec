/*
 * Sends and receives the app's network-status broadcast and the system's Bluetooth discovery
 * broadcasts. sendNetworkStatus puts the message type and NetworkType into an intent with
 * NETWORK_ACTION. A DefalutReceiver registered through registerNetworkReceiver sends that intent
 * on to onNetworkAction, where subclasses read it with getNetStatus and getMessageType. The same
 * receiver class, once passed to registerBluetoothReceiver, logs discovery start and finish and
 * passes found devices to onDeviceFound. unregisterReceiver removes a receiver of either kind.
 */
package framework.android.client;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.socks.library.KLog;

/**
 * All sending and registering here goes through LocalBroadcastManager, so only receivers
 * registered in this process see these broadcasts. Bluetooth receivers are the exception: they
 * are registered on the context, since the system sends those broadcasts globally.
 */
public class BroadcastUtils {

    /**
     * The sender and the receiver filter use the same string, and onReceive compares against it,
     * so all three must match for onNetworkAction to run.
     */
    private static final String NETWORK_ACTION = "com.pelsalio.network";

    /**
     * Sent as the serializable extra "TYPE". Only TYPE_NET_STATUS is sent here.
     */
    public enum MessageType {
        TYPE_NET_STATUS, TYPE_FEED_FAVOURITE
    }

    /**
     * Base receiver for both broadcast kinds. The two hooks do nothing until a subclass overrides
     * them.
     */
    public static class DefalutReceiver extends BroadcastReceiver {

        public void onNetworkAction(Intent intent) {
        }

        public void onDeviceFound(Intent intent) {
        }

        protected SessionManager.NetworkType getNetStatus(Intent intent) {
            // Reads the "NET_STATUS" extra that sendNetworkStatus writes, and casts it back to the
            // enum it put there.
            return (SessionManager.NetworkType) intent.getExtras().get("NET_STATUS");
        }

        protected MessageType getMessageType(Intent intent) {
            return (MessageType) intent.getSerializableExtra("TYPE");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            // Routes by action. Discovery start and finish are only logged, and only
            // NETWORK_ACTION and ACTION_FOUND reach a hook.
            if (NETWORK_ACTION.equals(intentAction)) {
                this.onNetworkAction(intent);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(intentAction)) {
                KLog.i("@----------ble action 开始搜索--------------------@");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intentAction)) {
                KLog.i("@----------ble action 搜索结束--------------------@");
            } else if (BluetoothDevice.ACTION_FOUND.equals(intentAction)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                KLog.i("@-------搜索到设备名称--------------------@:" + device.getName());
                KLog.i("@-------搜索到设备Mac--------------------@:" + device.getAddress());
                this.onDeviceFound(intent);
            }
        }
    }

    private static void registerAction(Context context, String actionName, DefalutReceiver receiver) {
        IntentFilter intentToReceiveFilter = new IntentFilter();
        intentToReceiveFilter.addAction(actionName);
        // Registered only with LocalBroadcastManager, so it sees broadcasts sent through
        // sendLocalBroadcast and nothing from the system.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentToReceiveFilter);
    }

    /**
     * Both registries are tried, so one method works for local and context receivers.
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver never registered
     * on the context, such as a network-only receiver, and the catch swallows that.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null && receiver != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ex) {
                // Do nothing.
            }
        }
    }

    public static void registerNetworkReceiver(Context context, DefalutReceiver receiver) {
        BroadcastUtils.registerAction(context, NETWORK_ACTION, receiver);
    }

    public static void sendNetworkStatus(Context context, SessionManager.NetworkType networkType) {
        // Sets the action and the "TYPE" extra first. Then the status is added under "NET_STATUS",
        // the key getNetStatus reads.
        Intent broadcastIntent = BroadcastUtils.createTypedIntent(MessageType.TYPE_NET_STATUS, BroadcastUtils.NETWORK_ACTION);
        broadcastIntent.putExtra("NET_STATUS", networkType);
        BroadcastUtils.sendLocalBroadcast(context, broadcastIntent);
    }

    /**
     * 注册Receiver
     *
     * @param context
     */
    public static void registerBluetoothReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);// 开始查找
        mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);// 结束查找
        mFilter.addAction(BluetoothDevice.ACTION_FOUND);// 查找设备
        // Must be undone with unregisterReceiver, which calls context.unregisterReceiver.
        context.registerReceiver(broadcastReceiver, mFilter);
    }

    private static void sendLocalBroadcast(Context context, Intent intent) {
        // With a null context the broadcast is silently dropped.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    private static Intent createTypedIntent(MessageType messageType, String action) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.putExtra("TYPE", messageType);
        broadcastIntent.setAction(action);
        return broadcastIntent;
    }
}
