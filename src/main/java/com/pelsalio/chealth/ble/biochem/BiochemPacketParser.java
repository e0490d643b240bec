/*
 * Parses 20-byte notification frames that begin with the ASCII header "$PCL" by overriding
 * BleCommandHandler's minLength, isValid, getPacketLength and onPacket hooks. onPacket drops a
 * frame whose last byte repeats the previous one. Otherwise it reads a 16-bit value from bytes 17
 * and 18 and scales it by the type code in byte 4. It then posts the result as a
 * BiochemResultEvent.
 */
package com.pelsalio.chealth.ble.biochem;

import com.bluetooth.chealth.oldBlue.connection.BleConnection;
import com.bluetooth.chealth.oldBlue.util.HexUtils;
import com.pelsalio.chealth.ble.BleCommandHandler;
import com.socks.library.KLog;

public class BiochemPacketParser extends BleCommandHandler {
    private static final byte HEADER_BYTE_0 = '$';
    private static final byte HEADER_BYTE_1 = 'P';
    private static final byte HEADER_BYTE_2 = 'C';
    private static final byte HEADER_BYTE_3 = 'L';

    private static final byte TYPE_GLUCOSE_CODE = 'A';// 血糖
    private static final byte TYPE_URIC_ACID_CODE = 'Q';// 尿酸
    private static final byte TYPE_CHOLESTEROL_CODE = 'a';// 血脂

    private static final int PACKET_LENGTH = 20;
    private static final int HEADER_LENGTH = 4;//指令以此開頭，則可驗證不同設備

    /**
     * Last byte of the previously accepted frame; 0 means none seen, so a frame whose check byte
     * is 0 is never treated as a repeat.
     */
    private int lastCheckCode;

    public BiochemPacketParser(BleConnection conn) {
        super.setConnection(conn);
    }


    @Override
    protected int minLength() {
        // Four bytes are enough for isValid, which reads only packet[0] to packet[3].
        return HEADER_LENGTH       // contains all headers at least
                ;
    }

    @Override
    protected boolean isValid(byte[] packet) {
        if (packet[0] == HEADER_BYTE_0
                && packet[1] == HEADER_BYTE_1
                && packet[2] == HEADER_BYTE_2
                && packet[3] == HEADER_BYTE_3
                ) {
            return true;
        }
        return false;
    }

    @Override
    protected int getPacketLength(byte[] packet) {
        return PACKET_LENGTH;
    }

    @Override
    protected void onPacket(byte[] packet) {
        float glu = 0;
        // the last byte is a check code; a repeated check code means a repeated packet
        if (lastCheckCode == 0) {
            lastCheckCode = HexUtils.byteToInt(packet[PACKET_LENGTH - 1]);
            KLog.i("@-------checkCode111------@:" + lastCheckCode);
        } else {
            KLog.i("@-------checkCode222------@:" + lastCheckCode);
            // A repeat returns with no event, so a retransmitted reading is not posted twice.
            if (lastCheckCode == HexUtils.byteToInt(packet[PACKET_LENGTH - 1])) {
                return;
            } else {
                lastCheckCode = HexUtils.byteToInt(packet[PACKET_LENGTH - 1]);
            }
        }

        // An unrecognised type code posts nothing, though the check code has already been updated.
        byte measuredType = packet[4];
        // value is little-endian: byte 18 is the high byte, byte 17 the low byte
        String tempArrDat = HexUtils.byteToHex(packet[18]) + HexUtils.byteToHex(packet[17]);
        // Example: byte 18 = 0x01 and byte 17 = 0x68 give "0168", which parses to 360.
        int valueInFactoryUnit = Integer.parseInt(tempArrDat, 16);

        switch (measuredType) {
            case TYPE_GLUCOSE_CODE:
                // Glucose divides by 18, for example 360 / 18 = 20.0; uric acid divides by 168.1
                // and cholesterol by 38.66.
                glu = (float) valueInFactoryUnit / 18f;
                BiochemResultEvent.postGlucose(glu);
                break;
            case TYPE_URIC_ACID_CODE:
                glu = (float) valueInFactoryUnit / 168.1f;
                BiochemResultEvent.postUricAcid(glu);
                break;
            case TYPE_CHOLESTEROL_CODE:
                glu = (float) valueInFactoryUnit / 38.66f;
                BiochemResultEvent.postCholesterol(glu);
                break;
        }
    }

    /**
     * No timeout handling: nothing is posted on a timeout.
     */
    @Override
    protected void onTimeout(int retry) {

    }

}
