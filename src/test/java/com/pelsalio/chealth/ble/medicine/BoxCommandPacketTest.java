package com.pelsalio.chealth.ble.medicine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelsalio.chealth.bean.DoseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/** Box frames and the rule that matches a box record to a reminder slot of the record's own day. */
@RunWith(RobolectricTestRunner.class)
public class BoxCommandPacketTest {

    private static Calendar daysAgoAt(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 59);
        return c;
    }

    @Test
    public void framesAreTwelveBytesWithContentCutOrPadded() {
        assertArrayEquals(new byte[]{(byte) 0xF0, (byte) 0xA5, 4, (byte) 0xFF, 0, 0x05, 1, 2, 3, 4, 5, 6},
                BoxCommandPacket.remindPacket(new byte[]{1, 2, 3, 4, 5, 6, 7}));
        assertArrayEquals(new byte[]{(byte) 0xF0, (byte) 0xA5, 4, (byte) 0xFF, 0, 0x07, 0, 0, 0, 0, 0x01, 0x20},
                BoxCommandPacket.recordRequestPacket((byte) 0x01, (byte) 0x20));
        assertArrayEquals(new byte[]{0x55}, BoxCommandPacket.ackPacket());
        assertEquals(BoxCommandPacket.CMD_RESET, BoxCommandPacket.resetPacket()[5]);
    }

    @Test
    public void recordsMatchTheSlotsOfTheirOwnDay() {
        // 3 days ago at 08:20: slot 08:00 on time (within 30 min), slot 07:00 late (within 90 min)
        List<DoseType> types = BoxCommandPacket.matchDoses("0,1,2,3,4,5,6", "07:00,08:00,12:00", daysAgoAt(3, 8, 20));
        assertEquals(2, types.size());
        assertEquals("07:00", types.get(0).getHm());
        assertEquals(2, types.get(0).getType());
        assertEquals("08:00", types.get(1).getHm());
        assertEquals(1, types.get(1).getType());

        // more than 90 minutes after every slot: none; a weekday outside the cycle: no list
        assertEquals(0, BoxCommandPacket.matchDoses("0,1,2,3,4,5,6", "07:00", daysAgoAt(1, 9, 0)).size());
        Calendar day = daysAgoAt(2, 8, 0);
        String otherDay = String.valueOf((day.get(Calendar.DAY_OF_WEEK)) % 7);   // the next weekday
        assertNull(BoxCommandPacket.matchDoses(otherDay, "08:00", day));
    }
}
