/*
 * Base for device protocols that send commands over a BleCommandSender and rebuild packets from
 * fragmented notifications. Subclasses supply the minimum header size, the packet length, the
 * validity check and the packet handling. receive accumulates bytes and hands each complete packet
 * to onPacket. Each send arms one shared countdown, and unless a later send or cancelTimer stops
 * it, onFinish passes the timer's tag on to onTimeout.
 */
package com.pelsalio.chealth.ble;

import com.bluetooth.chealth.oldBlue.callback.BleCommandSender;
import com.framework.widget.CountDownTimer;
import com.socks.library.KLog;

/**
 * 描述:蓝牙指令发送与数据分包的基类
 */
abstract public class BleCommandHandler {
    private static final long TIMEOUT_MS = 10000;
    private static final int NO_TAG = -1;
    private CountDownTimer timer;
    private byte[] buffer = null;
    protected BleCommandSender connection;

    private int packetLength;

    /**
     * Setting a connection also replaces the timeout timer. Until this has run, connection is null
     * and timer is null, so sends do nothing.
     */
    public void setConnection(BleCommandSender c) {
        connection = c;
        cancelTimer();
        startTimer();
    }

    private void startTimer() {
        timer = new CountDownTimer(TIMEOUT_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish(int tag) {
                KLog.i("@-------cmd 指令发送超时-----------@" + "tag:" + tag);
                BleCommandHandler.this.onTimeout(tag);
            }
        };
    }

    /**
     * Re-arming cancels any pending countdown, so only the latest send's tag can reach onTimeout.
     */
    protected void startTimeout(int tag, long timeout) {
        if (timer != null) {
            timer.cancel();
            timer.setMillisInFuture(timeout);
            timer.startWithFinishValue(tag);
        }
    }

    protected void restartTimeout(int tag) {
        if (timer != null) {
            timer.cancel();
            timer.setMillisInFuture(TIMEOUT_MS);
            timer.startWithFinishValue(tag);
        }
    }

    protected void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    protected void send(byte[] data) {
        sendWithTimeout(data, NO_TAG, TIMEOUT_MS);
    }

    protected void sendWithTag(byte[] data, int tag) {
        sendWithTimeout(data, tag, TIMEOUT_MS);
    }

    protected void clearBuffer() {
        if (buffer != null) {
            buffer = null;
        }
    }
    /**
     * Without a connection the data is dropped and no timeout is armed.
     */
    protected void sendWithTimeout(byte[] data, int tag, long timeout) {
        if (connection != null) {
            connection.onRawData(data);
            startTimeout(tag, timeout);
        }
    }

    public static byte[] subBytes(byte[] arr, int start, int length) {
        byte[] target = new byte[length];
        System.arraycopy(arr, start, target, 0, length);
        return target;
    }

    /**
     * 接收接口
     * @param data 二进制数据
     */
    public synchronized void receive(final byte[] data) {
        //复制到新缓冲区
        if (buffer == null) {
            // The first chunk is kept as the caller's own array, not a copy.
            buffer = data;
        } else {
            byte[] newData = new byte[buffer.length + data.length];
            System.arraycopy(buffer, 0, newData, 0, buffer.length);
            System.arraycopy(data, 0, newData, buffer.length, data.length);
            buffer = newData;
        }

        // Example with minLength 4 and a 6-byte packet arriving as two 5-byte chunks. On the first
        // call the loop stops because 6 exceeds 5. On the second call there are 10 bytes, so the
        // 6-byte packet is emitted and 4 bytes are kept, which is enough to check the next header.
        while (buffer.length >= minLength()) {
            // An invalid header discards everything buffered, including any valid bytes after it;
            // no attempt is made to find the next packet start.
            if (!isValid(buffer)) {
                buffer = null;
                break;
            }

            packetLength = getPacketLength(buffer);

            // Incomplete packet: keep the bytes and wait for the next chunk.
            if (packetLength > buffer.length) {
                break;
            }

            byte[] pack = new byte[packetLength];
            System.arraycopy(buffer, 0, pack, 0, packetLength);


            onPacket(pack);

            if (packetLength >= buffer.length) {
                buffer = null;
                break;
            }

            byte[] newBuffer = new byte[buffer.length - packetLength];
            System.arraycopy(buffer, packetLength, newBuffer, 0, buffer.length - packetLength);
            buffer = newBuffer;
        }
    }

    abstract protected int minLength();

    abstract protected int getPacketLength(byte[] data);

    abstract protected void onPacket(final byte[] data);

    abstract protected boolean isValid(byte[] data);

    abstract protected void onTimeout(int tag);
}
