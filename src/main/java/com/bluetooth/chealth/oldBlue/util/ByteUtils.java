package com.bluetooth.chealth.oldBlue.util;

/**
 * The byte and hex helpers of the Bluetooth packets. Numbers go big-endian: the first byte is the
 * highest. ByteUtil, HexUtil, HexUtils, ByteFormatter, BluetoothUtils and oldBlue.utils.ByteUtils
 * are other names of this class.
 */
public class ByteUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    protected ByteUtils() {
    }

    /** Four bytes, high byte first: 660 gives 00 00 02 94. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** The bytes read as one big-endian number; four 0xFF bytes give -1. */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        if (bytes == null) {
            return value;
        }
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /** The decimal text of a number as its four bytes (a session id for the kit's bind packet). */
    public static byte[] toBytes(String number) {
        int value;
        try {
            value = Integer.parseInt(number == null ? "" : number.trim());
        } catch (NumberFormatException e) {
            value = 0;
        }
        return intToBytes(value);
    }

    /** The low byte of the sum of the bytes. */
    public static byte checksum(byte[] bytes) {
        int sum = 0;
        if (bytes != null) {
            for (byte b : bytes) {
                sum += b & 0xFF;
            }
        }
        return (byte) sum;
    }

    public static int b2int(byte b) {
        return b & 0xFF;
    }

    public static int byteToInt(byte b) {
        return b2int(b);
    }

    public static int toUnsigned(byte b) {
        return b2int(b);
    }

    /** Two upper-case hex digits. */
    public static String byteToHex(byte b) {
        return new String(new char[]{HEX[(b >> 4) & 0x0F], HEX[b & 0x0F]});
    }

    /** Hex digits without separators: {0x01, 0xAB} gives "01AB"; null gives "". */
    public static String byte2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(byteToHex(b));
            }
        }
        return sb.toString();
    }

    public static String bytesToHex(byte[] bytes) {
        return byte2hex(bytes);
    }

    /** Hex bytes separated by spaces, for the logs: "01 AB". */
    public static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(byteToHex(b));
            }
        }
        return sb.toString();
    }

    public static String toHexString(byte[] bytes) {
        return bytesToString(bytes);
    }

    public static String format(byte[] bytes) {
        return bytesToString(bytes);
    }
}
