package com.framework.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The profile's birthday: a picked day goes out as the seconds of its 00:00 and reads back as that day. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeUtilsTest {

    @Test
    public void birthdaySecondsRoundTrip() {
        long seconds = TimeUtils.parseDayBound("1990-3-7", true) / 1000;
        assertEquals("1990-03-07", TimeUtils.formatDate(seconds));
        assertEquals("00:00", TimeUtils.formatHourMinute(seconds));
        assertEquals("03", TimeUtils.formatMonth(seconds));
        assertEquals("unknown", TimeUtils.formatYear(0));
        // 23:00 one day to 01:00 the next is one calendar day apart; the same instant gives -1.
        assertEquals(1, TimeUtils.daysBetween(seconds + 23 * 3600, seconds + 25 * 3600));
        assertEquals(-1, TimeUtils.daysBetween(seconds, seconds));
    }
}
