package com.bluetooth.chealth.oldBlue.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteUtilsTest {

    @Test
    public void numbersAreBigEndianAndRoundTrip() {
        // UserInfoPacket sends a weight of 66.0 kg as bytes 2 and 3 of intToBytes(660).
        assertArrayEquals(new byte[]{0, 0, 0x02, (byte) 0x94}, ByteUtils.intToBytes(660));
        assertEquals(660, ByteUtils.bytesToInt(new byte[]{0x02, (byte) 0x94}));
        // The kit echoes the session id: toBytes and bytesToInt must agree.
        assertEquals(123456789, ByteUtils.bytesToInt(ByteUtil.toBytes("123456789")));
        // Four 0xFF bytes are the kit's "not bound" answer, read as -1.
        assertEquals(-1, ByteUtils.bytesToInt(new byte[]{-1, -1, -1, -1}));
        assertEquals(0, ByteUtils.bytesToInt(ByteUtil.toBytes("not a number")));
    }

    @Test
    public void checksumIsTheLowByteOfTheSum() {
        assertEquals((byte) 0x06, ByteUtils.checksum(new byte[]{1, 2, 3}));
        assertEquals((byte) 0x2C, ByteUtils.checksum(new byte[]{(byte) 0x96, (byte) 0x96}));
    }

    @Test
    public void hexAndUnsignedForms() {
        assertEquals("02F4", HexUtils.bytesToHex(new byte[]{0x02, (byte) 0xF4}));
        assertEquals("0A", HexUtils.byteToHex((byte) 10));
        assertEquals(140, BluetoothUtils.toUnsigned((byte) -116));
        assertEquals(255, ByteUtils.b2int((byte) 0xFF));
        assertEquals("01 AB", com.bluetooth.chealth.oldBlue.utils.ByteUtils.toHexString(new byte[]{1, (byte) 0xAB}));
        assertEquals("", ByteFormatter.format(null));
    }
}
