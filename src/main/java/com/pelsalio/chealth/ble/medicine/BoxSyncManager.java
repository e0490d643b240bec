/*
 * Drives the Bluetooth exchange with the medicine box as a singleton built on BleCommandHandler.
 * minLength, isValid and getPacketLength tell the base class how to cut incoming bytes into 1-byte
 * ACKs, 8-byte record frames and 12-byte command frames, and onPacket reacts to each one. A
 * session runs as a chain of replies: the box's ACK triggers the handshake, a matching session id
 * triggers the end command, the end reply triggers the time command, and the time reply starts
 * record sync. Records are buffered and uploaded when a one-second timer fires, while a reminder
 * plan goes out as slot packets, one per box reply. init must run first, because it sets the
 * callback, the listener list and the record set.
 */
package com.pelsalio.chealth.ble.medicine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bluetooth.chealth.oldBlue.util.ByteUtils;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.MediRemind;
import com.pelsalio.chealth.ble.BleActionManager;
import com.pelsalio.chealth.ble.BleCommandHandler;
import com.pelsalio.chealth.callback.ToggleCallback;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.PrefsStore;
import com.framework.util.StringUtils2;
import com.socks.library.KLog;

import framework.aid.CWHelper;
import framework.android.alarm.AlarmUtils;
import framework.android.client.AppClient;
import framework.android.ui.DlgAty;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 同步处理管理者
 */
public class BoxSyncManager extends BleCommandHandler {
    private static BoxSyncManager        instance;

    private Context                      context;
    private BoxSyncCallback              callback;

    private List<ToggleCallback>         listeners;
    /**
     * This value lies outside the byte range of the command tags, so onTimeout cannot mistake it
     * for one of them.
     */
    private static final int             SYNC_TIMEOUT_WHAT = 1001; // 同步超時
                                                                   // 1秒内数据包没有continue，即认为异常
    private int                          count;
    /**
     * True from startSync until the upload or the record timeout ends the sync; it stops a second
     * record sync from starting.
     */
    private boolean                      isStart           = false;
    /**
     * Index of the next reminder packet in packets; setReminders and finishSync reset it.
     */
    private int                          i                 = 0;

    /**
     * Record payloads collected by onRecord. Byte arrays compare by identity, so two records with
     * the same bytes are both kept, in arrival order.
     */
    private Set<byte[]>                  set;
    private List<byte[]>                 packets           = new ArrayList<>();

    private static final int             MAX_UP_COUNT      = 10;

    public static synchronized BoxSyncManager getInstance() {
        if (instance == null) {
            instance = new BoxSyncManager();
        }
        return instance;
    }

    public void init(Context context, BoxSyncCallback callback) {
        super.setConnection(callback);
        this.callback = callback;
        // The application context keeps this process-wide singleton from holding on to an
        // Activity.
        this.context = context.getApplicationContext();
        listeners = new ArrayList<>();

        set = new LinkedHashSet<byte[]>();
    }

    /**
     * 最小长度， 即ACK长度
     */
    @Override
    protected int minLength() {
        return 1;
    }

    @Override
    protected boolean isValid(byte[] bytes) {
        boolean result = true;
        // A frame longer than one byte must start with AC FF (a record) or F0 A5 (a command); a
        // one-byte frame must be the 0x55 ACK.
        if (bytes.length > 1) {
            if (bytes[0] == BoxCommandPacket.HEAD_RECORD) {
                result = bytes[1] == BoxCommandPacket.FF_BYTE;
            } else {
                result = bytes[0] == BoxCommandPacket.HEAD_CMD && bytes[1] == BoxCommandPacket.HEAD_CMD_2;
            }
        } else {
            result = bytes[0] == BoxCommandPacket.ACK_BYTE;
        }
        return result;
    }

    @Override
    protected int getPacketLength(byte[] bytes) {
        // The length is decided from the first byte alone: 0x55 gives 1, 0xAC gives 8, and
        // anything else is taken as a 12-byte command frame.
        if (bytes[0] == BoxCommandPacket.ACK_BYTE) {
            return 1;
        } else if (bytes[0] == BoxCommandPacket.HEAD_RECORD) {
            return 8;
        } else {
            return BoxCommandPacket.PACKET_LENGTH;
        }
    }

    /**
     * 处理协议包
     * 
     * @param packet
     */
    @Override
    protected void onPacket(byte[] packet) {
        if (packet.length == 1 && packet[0] == BoxCommandPacket.ACK_BYTE) { // 发送握手包,使设备进入工作状态
            sendQuery();
        } else if (packet.length == 8 && packet[0] == BoxCommandPacket.HEAD_RECORD) {
            // 指令确认
            sendPing();
        } else if (packet.length == BoxCommandPacket.PACKET_LENGTH && packet[0] == BoxCommandPacket.HEAD_CMD) { // 接收的包

            // The command byte sits at index 5 in both directions, where buildPacket writes it.
            byte type = packet[5];

            switch (type) {
            case BoxCommandPacket.CMD_QUERY_DOSE: // 指令确认
                handleAck();
                break;
            case BoxCommandPacket.CMD_BIND:
                byte[] bindData = subBytes(packet, 6, BoxCommandPacket.LENGTH_FIELD); // 绑定的设备返回
                                                                                      // 会校验app的sessioId
                                                                                      // 是否相同是相同则为绑定成功

                handleBindCheck(bindData);
                break;
            case BoxCommandPacket.CMD_HANDSHAKE:
                byte[] bindRetData = subBytes(packet, 6, BoxCommandPacket.LENGTH_FIELD);
                handleBindResult(bindRetData);
                break;
            case BoxCommandPacket.CMD_TIME:
                // The box has accepted the time, so record sync starts.
                startSync(); // 请求同步
                break;
            case BoxCommandPacket.CMD_END:
                // The end reply leads to the time command; this is the step that follows a matched
                // handshake or bind check.
                sendGetInfo();
                break;
            case BoxCommandPacket.CMD_REMIND:
                // Each remind reply asks for the next slot packet, and after the last one the plan
                // is finished.
                handleSyncNext();
                break;
            case BoxCommandPacket.CMD_RECORD: // 数据包
                // The six record bytes from index 6 are only buffered here; they are uploaded once
                // the sync timer fires.
                byte[] data = subBytes(packet, 6, 6);

                onRecord(data);
                break;
            case BoxCommandPacket.CMD_UNBIND: // 解除連接
                handleUnbindResult();
                break;
            default:
                break;
            }

        }
    }

    @Override
    protected void onTimeout(int what) {
        // A handshake timeout resends the ping rather than the handshake, so the box's ACK reply
        // drives sendQuery again; after ten rounds without an answer onNext and onFailed are
        // called.
        if (what == BoxCommandPacket.CMD_HANDSHAKE) {
            if (count < MAX_UP_COUNT) {
                sendPing();
                count++;
            } else {
                count = 0;
                callback.onNext();
                callback.onFailed();
            }
        } else if (what == BoxCommandPacket.ACK_BYTE) {
            if (count < MAX_UP_COUNT) {
                sendPing();
                count++;
            } else {
                count = 0;
                callback.onNext();
                callback.onFailed();
            }
        } else if (what == BoxCommandPacket.CMD_END) {
            callback.onNext();
            callback.onFailed();
        } else if (what == BoxCommandPacket.CMD_TIME) {
            callback.onNext();
            callback.onFailed();
        } else if (what == BoxCommandPacket.CMD_HANDSHAKE) {
            callback.onNext();
            callback.onFailed();
        } else if (what == BoxCommandPacket.CMD_SYNC_END) {
            // 无需处理
        } else if (what == BoxCommandPacket.CMD_UNBIND) {
            callback.onUnbindResult(false);
        } else if (what == BoxCommandPacket.CMD_REMIND) { // 结束同步

            // A reminder packet that gets no reply ends the plan with onSyncDone(false) and drops
            // the packets not yet sent.
            finishSync(false);
        } else if (what == BoxCommandPacket.CMD_RECORD) {// 同步超时
            // The record request got no answer, so listeners are told the sync failed and nothing
            // is uploaded.
            if (isStart) {
                isStart = false;
                notifyListeners(false);
                KLog.i("");
            }
        } else if (SYNC_TIMEOUT_WHAT == what) {
            // Uploads everything buffered for the connected address.
            uploadRecords(BleActionManager.getInstance().getAddress());
        }
    }

    /** end COMM PROTOCOL METHODS */

    /** start BOX COMM LOGIC */
    public void sendPing() {
        sendWithTimeout(BoxCommandPacket.ackPacket(), BoxCommandPacket.ACK_BYTE, 2000L);
    }

    /**
     * 请求数据
     */
    public void sendQuery() {
        byte[] query = BoxCommandPacket.handshakePacket();
        sendWithTag(query, BoxCommandPacket.CMD_HANDSHAKE);
    }

    /**
     * 发送绑定数据
     * 
     * @param data
     */
    public void sendBindPacket(byte[] data) {
        sendWithTag(BoxCommandPacket.dataPacket(data), BoxCommandPacket.CMD_BIND);
    }

    /**
     * 重置设备
     */
    public void sendReset() {
        sendWithTag(BoxCommandPacket.resetPacket(), BoxCommandPacket.CMD_SYNC_END);
    }

    /**
     * 查询设备状态 用户检测是否绑定过
     */
    public void sendQueryState() {
        sendWithTag(BoxCommandPacket.queryStatePacket(), BoxCommandPacket.CMD_QUERY_STATE);
    }

    /**
     * 设置设备时间
     */
    public void sendGetInfo() {
        sendWithTag(BoxCommandPacket.timePacket(), BoxCommandPacket.CMD_TIME);
    }

    /**
     * 发送提醒计划
     */
    public void sendRemindPacket(byte[] packet) {
        sendWithTag(BoxCommandPacket.remindPacket(packet), BoxCommandPacket.CMD_REMIND);
    }

    /**
     * 结束
     */
    public void sendEndSession() {
        sendWithTag(BoxCommandPacket.endPacket(), BoxCommandPacket.CMD_END);
    }

    /**
     * 查询服药记录
     */
    public void sendQueryDose() {
        sendWithTag(BoxCommandPacket.queryDosePacket(), BoxCommandPacket.CMD_QUERY_DOSE);
    }

    /**
     * 解除绑定
     */
    public void sendUnbind() {
        sendWithTag(BoxCommandPacket.unbindPacket(), BoxCommandPacket.CMD_UNBIND);
    }

    /**
     * 请求同步服药记录
     */
    public void sendRecordRequest() {
        // The read position is kept in prefs under the device address as a hex string;
        // handleBindResult and handleUnbindResult clear it.
        String s = PrefsStore.getString(BleActionManager.getInstance().getAddress(), null);
        // No stored (or a bad) read position: the box is read from its first record.
        byte[] bs = new byte[] {0, 0};
        if (!TextUtils.isEmpty(s)) {
            // The value is parsed as hex and throws NumberFormatException for a non-hex string;
            // "0620" gives 1568, the largest value still sent, while "0621" gives 1569 and falls
            // back to {0, 0}.
            int date = Integer.valueOf(s, 16);
            if (date <= 1568) {
                byte[] out = ByteUtils.intToBytes(date);
                // out[2] and out[3] become the p and id bytes of the request; if intToBytes
                // returns fewer than four bytes, nothing is sent.
                if (out.length >= 4) {
                    sendWithTag(BoxCommandPacket.recordRequestPacket(out[2], out[3]),
                            BoxCommandPacket.CMD_RECORD);
                }
                return;
            }
        }

        sendWithTag(BoxCommandPacket.recordRequestPacket(bs[0], bs[1]), BoxCommandPacket.CMD_RECORD);
    }
    /**
     * 开始同步
     */
    private void startSync() {
        // The pending timer is cancelled first, and the isStart check makes a repeated time reply
        // do nothing while a sync is running.
        cancelTimer();
        if (!isStart) {
            isStart = true;
            notifyListenersStarted();
            sendRecordRequest();

        }
    }

    /**
     * 绑定结果， 设备返回的sessinID == APP 的SessinID 不相同则绑定失败
     * 
     * @param data
     */

    private void handleBindResult(byte[] data) {
        cancelTimer();

        int intResult = ByteUtils.bytesToInt(data);
        final int sessionId = StringUtils2.toInt((Object) CWHelper.getInstance().getSessionId());
        // The box reported 0 or -1 instead of a session id, so the user sees a dialog, the stored
        // read position is cleared and onTimeout is called.
        if (intResult == 0 || intResult == -1) {
            Intent mint = new Intent(context, DlgAty.class);
            mint.putExtra("EXTRA_TITLE", AppUtils.getString(R.string.box_hint_kit_found));
            // Required because context is the application context, and Android only starts an
            // Activity from outside an Activity in a new task.
            mint.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mint);
            PrefsStore.putString(BleActionManager.getInstance().getAddress(), null);

            callback.onTimeout();
        } else {
            if (sessionId == intResult) {
                sendEndSession();
                callback.onBindResult(true);
            } else {
                // Any other value is passed on raw through onStatusCode instead of being reported
                // as a bind failure.
                callback.onStatusCode(intResult);
            }
        }
    }

    /**
     * 绑定 判定是否绑定成功 app sessinID与 绑定的返回值想同则绑定成功
     * 
     * @param result
     */
    private void handleBindCheck(byte[] result) {
        cancelTimer();
        int intResult = ByteUtils.bytesToInt(result);
        int sessionId = StringUtils2.toInt((Object) CWHelper.getInstance().getSessionId());
        // Unlike handleBindResult, a mismatch here gives onBindResult(false), and 0 or -1 get no
        // special treatment.
        if (sessionId == intResult) {
            sendEndSession();
            callback.onBindResult(true);
        } else {
            callback.onBindResult(false);
        }

    }

    /**
     * 解除連接
     */
    private void handleUnbindResult() {

        PrefsStore.putString(BleActionManager.getInstance().getAddress(), null);
        cancelTimer();
        callback.onUnbindResult(true);
    }

    private void handleAck() {
        // A query-dose reply only stops the pending timeout.
        cancelTimer();
    }

    /**
     * 继续同步
     */
    private void handleSyncNext() {
        sendNextPacket();
    }

    /**
     * 缓存服药记录，超时后上传
     * 
     * @param data
     */
    private synchronized void onRecord(byte[] data) {
        // Each record starts the SYNC_TIMEOUT_WHAT timer again; when it fires, onTimeout uploads
        // the buffer, and the set keeps growing until uploadRecords clears it.
        startTimeout(SYNC_TIMEOUT_WHAT, 1000L);
        // 放到队列中
        set.add(data);
    }

    public boolean isSyncing() {
        return isStart;
    }

    /**
     * 添加同步开始状态监听
     * 
     * @param callback
     */
    public void addListener(ToggleCallback callback) {
        if (callback == null) {
            return;
        }

        // Null callbacks are ignored and equal ones are kept once, so each listener gets one call
        // per notification.
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void removeListener(ToggleCallback callback) {
        if (callback == null) {
            return;
        }

        if (listeners.contains(callback)) {
            listeners.remove(callback);
        }
    }

    /**
     * 通知同步开始
     */
    public void notifyListenersStarted() {
        // The start of a sync is reported through onSuccess, and notifyListeners reports its end
        // through onStateChanged.
        listeners.forEach(SyncListenerNotifier.getInstance());
    }

    /**
     * 通知同步结束监听者
     * 
     * @param success
     *            true 成功，false失败
     */
    public void notifyListeners(boolean success) {
        for (ToggleCallback callback : listeners) {
            callback.onStateChanged(success);
        }
    }

    /**
     * 设置提醒
     * 
     * @param o
     */
    public void setReminders(MediRemind o) {
        if (o != null) {
            // Resetting i and packets throws away any plan still being sent; a null plan produces
            // no packets and no callback.
            i = 0;
            packets.clear();
            buildPackets(0, o);

            KLog.i("@----------提醒计划长度------------@:" + packets.size());
            sendNextPacket();
        }
    }

    /**
     * 发送下一包包
     */
    private void sendNextPacket() {
        if (i < packets.size()) {
            sendRemindPacket(packets.get(i));
            i++;
        } else {
            // The last packet has been acknowledged, so any pending timer is stopped and success
            // is reported.
            cancelTimer();
            finishSync(true);
        }
    }

    private void finishSync(boolean result) {
        // finishSync is used both for success and for a remind timeout, so both paths leave the
        // packet state empty.
        i = 0;
        packets.clear();

        callback.onSyncDone(result);
    }

    /**
     * 根据类型制造提醒数据
     * 
     * null处理方式
     * 
     * @param type
     *            提醒为空时生成的清除包类型
     * @param mediRemind
     * 
     */

    private void buildPackets(final int type, MediRemind mediRemind) {
        if (mediRemind == null) {
            // type only chooses the hour byte of six clearing packets for slots 1 to 6; this
            // loop's i hides the field i, so the send index is not touched.
            int hours = type == 1 ? 63 : 95;
            for (int i = 1; i < 7; i++) {
                byte[] bs = new byte[] { 0, 0, (byte) hours, (byte) 0xff, (byte) i, (byte) 0xff };
                packets.add(bs);
            }
        } else {
            int n = 1;
            String[] list = null;
            // A status of 0 leaves list null, so days is 0 and all six slots are sent as unused.
            if (mediRemind.getStatus() == 0) {
                list = null;
            } else {
                list = mediRemind.getTakeTime().split(",");
            }

            int m = 0;
            int o = 0;
            int kit = mediRemind.getKitNum();
            // Each slot: weekday mask (Mon = bit 0), 0, kit << 5 | hour, minute, slot number, dosage
            // as units << 4 | tenths. An unused slot has hour 31 and minute/dosage FF.
            int days = list == null ? 0 : AlarmUtils.parseDaysOfWeek(mediRemind.getRepeats()).getCoded();
            if (list != null) {
                for (String s : list) {
                    String[] ls = s.split(":");

                    int h = StringUtils2.toInt((Object) ls[0]);
                    int min = StringUtils2.toInt((Object) ls[1]);

                    // Only one integer digit and one decimal survive: 1.5 gives 15, so o = 1 and m
                    // = 5 and the byte is 0x15, while 12.5 gives 125 and the byte is 0x25.
                    float eff = mediRemind.getDosage() * 10;
                    int i = (int) eff;
                    m = i % 10;
                    o = i % 100 / 10;

                    // The kit goes in the top three bits and the hour in the low five, e.g. kit 2
                    // at 8:10 gives byte 2 = 0x48 and byte 3 = 10.
                    byte[] bs = new byte[] { (byte) days, 0, (byte) (kit << 5 | h), (byte) min, (byte) n,
                            (byte) (o << 4 | m) };
                    packets.add(bs);

                    KLog.i("@------currentNum-------@:" + n + "");
                    KLog.i("@------remind-------@:" + ByteUtils.bytesToString(bs));
                    n++;
                }
            }

            // 空包
            for (int i = n; i < 7; i++) {
                byte[] bs = new byte[] { 0, 0, (byte) (kit << 5 | 31), (byte) 0xff, (byte) i, (byte) 0xff };
                packets.add(bs);
                KLog.i("@------currentNum-------@:" + i + "");
                KLog.i("@------remind-------@:" + ByteUtils.bytesToString(bs));
            }
        }
    }

    /**
     * 上传服药记录
     * 
     */
    private void uploadRecords(String address) {

        // With no connected address nothing is uploaded, the buffered records stay in set, and
        // listeners are told false.
        if (TextUtils.isEmpty(address)) {
            if (isStart) {
                KLog.i("@------------同步服药记录结束 成功---------------@");
                isStart = false;
            }

            notifyListeners(false);
        } else {
            AppClient.getInstance().getRecordService()
                    .uploadRecords(set, address, new ToggleCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onStateChanged(boolean result) {
                            if (result) {
                                // The record service's stored records are cleared only after a
                                // successful upload.
                                AppClient.getInstance().getRecordService().clearRecords();
                            }
                            if (isStart) {
                                KLog.i("@------------同步服药记录结束 成功---------------@:" + result);
                                isStart = false;
                            }
                            notifyListeners(result);
                        }
                    });
            // Runs as soon as the uploadRecords call returns, not inside its callback.
            set.clear();
        }
    }

}
