/*
 * Builds the 20-byte packet carrying a user's id, sex, age, height and weight plus the current
 * time. Byte 0 is 0xCA and bytes 1-4 are fixed. Bytes 5-8 hold the current seconds value in
 * intToBytes order, and 9-13 are zero. Bytes 14-18 hold the user fields, and byte 19 is
 * ByteUtils.checksum over subBytes starting at index 1.
 */
package com.pelsalio.chealth.ble.userinfo;

import android.text.TextUtils;

import com.bluetooth.chealth.oldBlue.util.ByteUtils;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.ble.BleCommandHandler;
import com.framework.util.StringUtils2;
import com.framework.util.TimeUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class UserInfoPacket {

    public static final byte HEADER = (byte) 0xCA;
    public static final int PACKET_LENGTH = 20;

    private static final byte PADDING_BYTE = 0x00;

    public static byte[] build(User user) {
        return buildPacket(user);
    }

    private static byte[] buildPacket(User user) {
        byte[] data = new byte[PACKET_LENGTH];
        data[0] = HEADER;
        data[1] = 0x11;
        data[2] = 0x10;
        data[3] = 0x10;
        data[4] = 0x11;

        int nowSeconds = (int) (System.currentTimeMillis() / 1000);
        // These four bytes are the raw seconds value split by intToBytes, not separate calendar
        // fields.
        byte MONTH = sampleByte(0, nowSeconds);
        data[5] = MONTH;
        byte DATE = sampleByte(1, nowSeconds);
        data[6] = DATE;
        byte HOUR = sampleByte(2, nowSeconds);
        data[7] = HOUR;
        byte MINUTE = sampleByte(3, nowSeconds);
        data[8] = MINUTE;

        data[9] = PADDING_BYTE;
        data[10] = PADDING_BYTE;
        data[11] = PADDING_BYTE;
        data[12] = PADDING_BYTE;
        data[13] = PADDING_BYTE;
        data[14] = (byte) user.getId();

        // Puts sex in the top bit and age in the low 7 bits; for example, sex 1 and age 30 give
        // 10011110 = 158, stored as byte -98.
        long userInfo = encodeBits(user.getSex(), computeAge(user.getBorn()));
        data[15] = (byte) userInfo;
        int height = StringUtils2.toInt(user.getHt(), 175);
        data[16] = (byte) height;

        // Weight is sent in tenths, so 66 becomes 660, split into indexes 2 and 3 of the four-byte
        // array.
        int weightI = StringUtils2.toInt(user.getWt(), 66) * 10;
        byte WEIGHT_H = sampleByte(2, weightI);
        data[17] = WEIGHT_H;
        byte WEIGHT_L = sampleByte(3, weightI);
        data[18] = WEIGHT_L;

        data[19] = ByteUtils.checksum(BleCommandHandler.subBytes(data, 1, PACKET_LENGTH - 2));
        return data;
    }

    //[sex01][age1234567]
    private static long encodeBits(int sex, int age) {
        int value = sex == 1 ? 1 : 0;
        CharSequence sb = TextUtils.concat(String.valueOf(value), padBinary(Integer.toBinaryString(age)));
        return Long.parseLong(String.valueOf(sb), 2);
    }

    /**
     * Left-pads with zeros to at least 7 digits, so "11110" becomes "0011110"; longer strings come
     * back unchanged.
     */
    private static String padBinary(String binary) {
        int length = binary.length();
        if (length < 7) {
            while (length < 7) {
                binary = "0" + binary;
                length = binary.length();
            }
        }
        return binary.trim();
    }

    /**
     * Only years are compared: the current year in GMT+8 minus the birth year parsed from born,
     * with 1990 as the default; the birthday itself is ignored.
     */
    private static int computeAge(long born) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int age = calendar.get(Calendar.YEAR) - StringUtils2.toInt(TimeUtils.formatYearFromSeconds(born), 1990);
        return age;
    }

    private static byte timestampByte(int index) {
        byte[] buffer = ByteUtils.intToBytes((int) (System.currentTimeMillis() / 1000));
        return buffer[index];
    }

    private static byte sampleByte(int sampleIndex, int value) {
        byte[] buffer = ByteUtils.intToBytes(value);
        return buffer[sampleIndex];
    }

}
