package framework.android.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelsalio.chealth.bean.DaysOfWeek;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The reminders tab's next dose time: the next selected weekday at the slot time. */
@RunWith(RobolectricTestRunner.class)
public class AlarmUtilsTest {

    @Test
    public void nextDoseIsOnTheNextSelectedDayAfterNow() {
        Calendar now = Calendar.getInstance();
        // only the weekday two days from now (repeats count Sunday as 0)
        Calendar target = (Calendar) now.clone();
        target.add(Calendar.DATE, 2);
        DaysOfWeek days = AlarmUtils.parseDaysOfWeek(String.valueOf(target.get(Calendar.DAY_OF_WEEK) - 1));
        Calendar next = AlarmUtils.nextAlarmCalendar(0, 1, days);
        assertEquals(target.get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(1, next.get(Calendar.MINUTE));

        // every day, a time already passed today: tomorrow
        Calendar passed = AlarmUtils.nextAlarmCalendar(0, 0, AlarmUtils.parseDaysOfWeek("0,1,2,3,4,5,6"));
        assertTrue(passed.getTimeInMillis() > now.getTimeInMillis());
        assertTrue(passed.getTimeInMillis() - now.getTimeInMillis() <= 24 * 3600 * 1000L);
    }
}
