/*
 * Splits a BLE advertising payload into length-type-value fields stored by type byte, then returns
 * the complete-local-name field on request.
 */
package com.bluetooth.chealth.oldBlue;

import java.util.Arrays;
import java.util.HashMap;

public class AdvertisingDataParser
{
    private static byte COMPLETE_LOCAL_NAME_TYPE = 0x09;

    private HashMap<Byte, byte[]> fieldsByType;

    public AdvertisingDataParser()
    {
        fieldsByType = new HashMap<Byte, byte[]>();
    }

    public void parse(byte[] advertisingData)
    {
        int index = 0;
        byte size;
        byte type;

        if (advertisingData == null)
        {
            return;
        }

        // Parsing stops at the 31-byte advertising limit, at the end of the array, or at a zero
        // length byte, which marks trailing padding.
        while ((index < 31) &&
                (index < advertisingData.length) &&
                (advertisingData[index] != 0))
        {
            size = advertisingData[index++];
            if (size < 1 || index + size > advertisingData.length)
            {
                break;
            }
            type = advertisingData[index++];

            // The size counts the type byte plus the value. With a length byte of 5 at offset 0,
            // the type is at offset 1 and the value is offsets 2 to 5. The index then moves to 6,
            // the next length byte. A repeated type overwrites the earlier value.
            fieldsByType.put(type, Arrays.copyOfRange(advertisingData,
                    index, index + size - 1));

            index += size - 1;
        }
    }

    public byte[] getLocalName(){
        return fieldsByType.get(COMPLETE_LOCAL_NAME_TYPE);
    }

}
