/*
 * Parses 13-byte frames in which byte 1 is a measurement type code and byte 2 is a zero status.
 * Bytes 11 and 10 form four hex digits: the first digit selects a decimal exponent through
 * parseOrder, and the other three form the mantissa. onPacket scales the mantissa and posts the
 * value through BiochemResultEvent, using the same glucose, uric acid and cholesterol events as
 * the "$PCL" parser.
 */
package com.pelsalio.chealth.ble.biochemascii;

import com.bluetooth.chealth.oldBlue.connection.BleConnection;
import com.bluetooth.chealth.oldBlue.util.HexUtils;
import com.pelsalio.chealth.ble.BleCommandHandler;
import com.pelsalio.chealth.ble.biochem.BiochemResultEvent;
import com.socks.library.KLog;

public class AsciiBiochemParser extends BleCommandHandler {

    private static final byte TYPE_GLUCOSE = 'A';// 血糖
    private static final byte TYPE_URIC_ACID = 'Q';// 尿酸
    private static final byte TYPE_CHOLESTEROL = 'a';// 血脂
    private static final byte STATUS_OK = 0x00;
    /**
     * Both lengths are 13, so the minimum read equals a full frame.
     */
    private static final int PACKET_LENGTH = 13;
    private static final int RESPONSE_LENGTH = 13;


    public AsciiBiochemParser(BleConnection conn) {
        super.setConnection(conn);
    }

    @Override
    protected void onTimeout(int retry) {

    }

    @Override
    protected int minLength() {
        // Requiring the full frame also guarantees that bytes 1 and 2, read by isValid, and bytes
        // 10 and 11, read by onPacket, are present.
        return RESPONSE_LENGTH;
    }

    @Override
    protected boolean isValid(byte[] packet) {
        // No header is checked: any 13-byte chunk with a known type at byte 1 and 0x00 at byte 2
        // is accepted.
        if ((packet[1] == TYPE_GLUCOSE
                || packet[1] == TYPE_URIC_ACID
                || packet[1] == TYPE_CHOLESTEROL

        ) && packet[2] == STATUS_OK) {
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
        KLog.w("values:" + HexUtils.bytesToHex(packet));
        // The order is reversed so that byte 11 becomes the leading hex digits and byte 10 the
        // trailing ones.
        byte[] tempArrCmd = new byte[]{packet[11], packet[10]};
        KLog.w("tempArrCmd:" + HexUtils.bytesToHex(tempArrCmd));

        // first hex digit encodes the decimal exponent, the remaining three the mantissa
        String receiveDatas = HexUtils.bytesToHex(tempArrCmd);
        KLog.e("receiveDatas :" + receiveDatas);
        // The first hex digit is the exponent code.
        String receiveOrderData = receiveDatas.substring(0, 1);
        int order = parseOrder(receiveOrderData);
        KLog.e("order :" + order);
        String receiveData = receiveDatas.substring(1, 4);
        KLog.e("receiveData :" + receiveData);
        // The three-digit hex mantissa ranges from 0 to 4095.
        Integer dataNumber = Integer.valueOf(receiveData,16);
        KLog.e("dataNumber :" + dataNumber);
        // value = mantissa × 10^(3 − order); for example bytes 11 = 0xD0 and 10 = 0x68 give
        // "D068", D maps to order 3 and 0x068 = 104, so the value is 104.0, while a leading 5 or B
        // would give order 5 and 1.04.
        double data = (double)dataNumber.intValue() * Math.pow(10, -order + 3);
        KLog.e("data :" + data);
        KLog.e("(float)data :" + (float)data);


        // Exactly one branch matches, because isValid already required a known type and a zero
        // status.
        if (packet[1] == TYPE_GLUCOSE && packet[2] == STATUS_OK) {
            BiochemResultEvent.postGlucose((float) data);
        } else if (packet[1] == TYPE_URIC_ACID && packet[2] == STATUS_OK) {
            BiochemResultEvent.postUricAcid((float) data);
        } else if (packet[1] == TYPE_CHOLESTEROL && packet[2] == STATUS_OK) {
            BiochemResultEvent.postCholesterol((float) data);
        }
    }

    /**
     * Digits 1 to 8 map to themselves and 9 to F fold back down (9 → 7 … F → 1); with a single hex
     * digit as input, only 0 reaches the default and yields 0, which multiplies the mantissa by
     * 1000.
     */
    private static int parseOrder(String orderStr) {
        int order = 0;
        int orderHex = Integer.parseInt(orderStr, 16);
        switch (orderHex) {
            case 0x1:
                order = 1;
                break;
            case 0x2:
                order = 2;
                break;
            case 0x3:
                order = 3;
                break;
            case 0x4:
                order = 4;
                break;
            case 0x5:
                order = 5;
                break;
            case 0x6:
                order = 6;
                break;
            case 0x7:
                order = 7;
                break;
            case 0x8:
                order = 8;
                break;
            case 0x9:
                order = 7;
                break;
            case 0xa:
                order = 6;
                break;
            case 0xb:
                order = 5;
                break;
            case 0xc:
                order = 4;
                break;
            case 0xd:
                order = 3;
                break;
            case 0xe:
                order = 2;
                break;
            case 0xf:
                order = 1;
                break;
            default:
                break;
        }
        return order;
    }

}
