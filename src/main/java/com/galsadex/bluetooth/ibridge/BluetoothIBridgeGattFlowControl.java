/*
 * Paces writes to the peer with a credit scheme and picks the write path from the characteristics
 * found. During discovery, onCharacteristicFound records the ff02 write, ff01 notify and ff03
 * credit characteristics, or the single ff61 characteristic, which switches to the customised
 * path. Once the ff01 or ff61 descriptor write completes, onDescriptorWrite enables ff03
 * notifications, and onMtuDataChanged adds the credit the peer sends there. write splits data into
 * 20-byte chunks and spends one credit per chunk while ff03 is known; clean resets everything when
 * the link closes.
 */
package com.galsadex.bluetooth.ibridge;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

public class BluetoothIBridgeGattFlowControl {

    static final String GATT_SERVICE = "0000ff00-0000-1000-8000-00805f9b34fb";

    static final String GATT_WRITE_CHARACTERISTIC = "0000ff02-0000-1000-8000-00805f9b34fb";

    static final String GATT_READ_CHARACTERISTIC = "0000ff01-0000-1000-8000-00805f9b34fb";

    static final String GATT_MTU_CHARACTERISTIC = "0000ff03-0000-1000-8000-00805f9b34fb";

    static final int MTU = 20;

    static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    private BluetoothGattCharacteristic mWriteCharacteristic;
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    private BluetoothGattCharacteristic mMTUCharacteristic;
    private BluetoothGattCharacteristic mReadCharacteristic;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Set when ff61 is found; it selects the first branch of write, which sends chunks trimmed to
     * the remaining bytes.
     */
    private boolean mIsTiCustomized;
    /**
     * Raised by onMtuDataChanged and lowered by one for each chunk written while ff03 is known.
     */
    int credit = 0;// 发送credit

    public BluetoothIBridgeGattFlowControl(BluetoothGatt bluetoothGatt)
    {
        this.mIsTiCustomized = false;
        this.mBluetoothGatt = null;

        this.mBluetoothGatt = bluetoothGatt;
        credit = 0;
    }

    /**
     * Matches lowercase strings as produced by UUID.toString. Finding ff03 resets credit to zero,
     * so a new discovery starts with none.
     */
    @SuppressLint("NewApi")
    public void onCharacteristicFound(BluetoothGattCharacteristic gattCharacteristic) {

        String characteristicUuid = gattCharacteristic.getUuid().toString();
        if (characteristicUuid.equals("0000ff61-0000-1000-8000-00805f9b34fb")) {
            this.mIsTiCustomized = true;
            this.mWriteCharacteristic = gattCharacteristic;
            this.mNotifyCharacteristic = gattCharacteristic;
        }
        else {
            if (characteristicUuid.equals("0000ff02-0000-1000-8000-00805f9b34fb"))
            {
                this.mWriteCharacteristic = gattCharacteristic;
            }
            if (characteristicUuid.equals("0000ff01-0000-1000-8000-00805f9b34fb"))
            {
                this.mNotifyCharacteristic = gattCharacteristic;
            }
            if (characteristicUuid.equals("0000ff03-0000-1000-8000-00805f9b34fb"))
            {
                this.mMTUCharacteristic = gattCharacteristic;
                credit = 0;
            }
        }
    }

    /**
     * Blocks the caller for about 100 ms per chunk. For example, length 45 sends chunks of 20, 20
     * and 5 bytes at index 0, 20 and 40 while length goes 45, 25, 5, -15, so there are three
     * sleeps. buffer must hold length bytes or arraycopy throws. With ff03 known, a chunk is
     * written only while credit is positive, and the loop advances either way.
     */
    @SuppressLint("NewApi")
    public void write(byte[] buffer, int length)
    {
        int index = 0;
        if (this.mWriteCharacteristic == null)
        {
            return;
        }
        if (this.mIsTiCustomized) {
            BluetoothIBridgeAdapter.log("write Gatt data in Connections : length = " + length);
            while (length > 0)
            {
                byte[] chunk = null;
                if (length >= 20)
                {
                    chunk = new byte[20];
                    System.arraycopy(buffer, index, chunk, 0, 20);
                }
                else
                {
                    chunk = new byte[length];
                    System.arraycopy(buffer, index, chunk, 0, length);
                }

                if (this.mMTUCharacteristic != null)
                {
                    BluetoothIBridgeAdapter.log("write Gatt data in Connections (MTUCharacteristic): credit = " + credit);
                    if (credit > 0)
                    {
                        this.mWriteCharacteristic.setValue(chunk);
                        writeCharacteristic(mWriteCharacteristic);
                        credit -=1 ;
                    }
                }
                else if (this.mWriteCharacteristic != null) {
                    this.mWriteCharacteristic.setValue(1, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                    mWriteCharacteristic.setValue(chunk);
                    writeCharacteristic(mWriteCharacteristic);
                }

                index += 20;
                length -= 20;

                // InterruptedException clears the thread's interrupt flag, and the loop goes on
                // with the next chunk.
                try
                {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace(); } continue;
            }
            return;
        }

        BluetoothIBridgeAdapter.log("write Gatt data in Connections : length = " + length);
        while (length > 0) {
            // The chunk here is always 20 bytes, so a 5-byte tail goes out followed by 15 zero
            // bytes.
            byte[] buf = new byte[20];
            if (length >= 20)
            {
                System.arraycopy(buffer, index, buf, 0, 20);
            }
            else
            {
                System.arraycopy(buffer, index, buf, 0, length);
            }

            if (this.mMTUCharacteristic != null)
            {
                BluetoothIBridgeAdapter.log("write Gatt data in Connections (MTUCharacteristic): credit = " + credit);
                if (credit > 0)
                {
                    this.mWriteCharacteristic.setValue(buf);
                    this.mWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    writeCharacteristic(mWriteCharacteristic);
                    credit -= 1;
                }
            }
            else
            {
                this.mWriteCharacteristic.setValue(buf);
                writeCharacteristic(this.mWriteCharacteristic);
            }

            index += 20;
            length -= 20;

            try
            {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The result of BluetoothGatt.writeCharacteristic is only logged; pacing comes from the sleep
     * and the credit instead.
     */
    @SuppressLint("NewApi")
    void writeCharacteristic(BluetoothGattCharacteristic characteristic)
    {
        boolean flag = false;
        if (this.mBluetoothGatt != null)
            flag = this.mBluetoothGatt.writeCharacteristic(characteristic);

        BluetoothIBridgeAdapter.log("write gatt characteristic : "
                + characteristic.getValue().toString() + "  " + flag);
    }

    /**
     * The first byte selects the message type, and at least two bytes are needed. Type 1 adds the
     * second byte to credit; for example {1, 5} raises credit from 0 to 5, allowing five chunks.
     * Java bytes are signed, so second bytes of 0x80 and above add a negative amount.
     */
    @SuppressLint("NewApi")
    public void onMtuDataChanged(BluetoothGattCharacteristic gattCharacteristic) {

        if ("0000ff03-0000-1000-8000-00805f9b34fb".equals(gattCharacteristic.getUuid()
                .toString()))
        {
            byte[] data = gattCharacteristic.getValue();
            if (data == null || data.length < 2)
            {
                return;
            }
            if (data[0] == 1)
            {
                credit += data[1];
                BluetoothIBridgeAdapter.log("onDataChangeed credit : " + credit + "   data[1] : " + data[1]);
            } else if (data[0] == 2 && data.length >= 3) {
                int writePacketReceivedByTCPClient = data[1] + (data[2] << 8);
            }
        }
    }

    /**
     * Runs after a CCCD write completes. Once the notify characteristic (ff01 or ff61) is enabled,
     * ff03 is enabled next, so the two descriptor writes run one after the other. status is not
     * checked.
     */
    @SuppressLint("NewApi")
    public void onDescriptorWrite(BluetoothGatt gatt,BluetoothGattDescriptor descriptor,int status)
    {
        if ("0000ff01-0000-1000-8000-00805f9b34fb".equals(descriptor.getCharacteristic().getUuid()
                .toString()))
        {
            if (this.mMTUCharacteristic == null)
                return;
            setCharacteristicNotification(mMTUCharacteristic, true);
        }

        else if ("0000ff61-0000-1000-8000-00805f9b34fb".equals(descriptor
                .getCharacteristic().getUuid().toString()))
        {
            if (this.mMTUCharacteristic == null)
                return;
            setCharacteristicNotification(mMTUCharacteristic, true);
        }
    }

    /**
     * Called from GattConnection.close; write then returns at once because mWriteCharacteristic is
     * null.
     */
    public void clean()
    {
        credit = 0;

        this.mWriteCharacteristic = null;
        this.mReadCharacteristic = null;
        this.mNotifyCharacteristic = null;
        this.mMTUCharacteristic = null;
    }

    /**
     * Only ff01 and ff03 get their CCCD written here; any other characteristic is enabled locally
     * only.
     */
    @SuppressLint("NewApi")
    void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled)
    {

        if (this.mBluetoothGatt != null)
        {
            mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

            if ((GATT_READ_CHARACTERISTIC.equals(characteristic.getUuid().toString())) || (GATT_MTU_CHARACTERISTIC.equals(characteristic
                    .getUuid().toString())))
            {

                characteristic
                        .setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID
                        .fromString(CLIENT_CHARACTERISTIC_CONFIG));
                if (descriptor != null)
                {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                    mBluetoothGatt.writeDescriptor(descriptor);
                }
            }
        }
    }
}
