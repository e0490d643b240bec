/*
 * Turns a comma-separated list of day numbers into a DaysOfWeek set, and works out the next
 * Calendar time for an alarm at a given hour and minute on those days. nextAlarmCalendar uses
 * DaysOfWeek.getNextAlarm for the day offset.
 */
package framework.android.alarm;

import com.pelsalio.chealth.bean.DaysOfWeek;

import java.util.Calendar;

public class AlarmUtils {
    public static DaysOfWeek parseDaysOfWeek(String s) {
        String[] dayStrings = s.split(",");
        DaysOfWeek daysOfWeek = new DaysOfWeek(0);
        for (String dayString : dayStrings) {
            // Integer.parseInt throws NumberFormatException on any entry that is not a bare
            // integer, such as " 1" with a space. Example: "0,1,5" sets indices 6, 0 and 4.
            int day = Integer.parseInt(dayString);
            // input day 0 maps to index 6, all other days shift down by one
            if (day == 0) day = 6;
            else day--;
            daysOfWeek.set(day, true);
        }
        return daysOfWeek;
    }
    public static Calendar nextAlarmCalendar(int hour, int minute, DaysOfWeek daysOfWeek) {
        final Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTimeInMillis(System.currentTimeMillis());

        int currentHour = curCalendar.get(Calendar.HOUR_OF_DAY);
        int currentMin = curCalendar.get(Calendar.MINUTE);

        // An alarm time that has passed, or that equals the current minute, starts from tomorrow.
        // Example: at 08:30 an alarm for 08:30 or 08:10 moves to the next day, but one for 08:31
        // stays today.
        if (hour < currentHour || (hour == currentHour && minute <= currentMin)) {
            curCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        // set the alarm time, then move on to the next selected weekday
        curCalendar.set(Calendar.HOUR_OF_DAY, hour);
        curCalendar.set(Calendar.MINUTE, minute);
        curCalendar.set(Calendar.SECOND, 0);
        curCalendar.set(Calendar.MILLISECOND, 0);
        // getNextAlarm sees the already adjusted date. Calendar.add with DAY_OF_WEEK moves the
        // date forward by that many days, and a result of zero or less leaves the date as it is.
        int addingDays = daysOfWeek.getNextAlarm(curCalendar);
        if (addingDays > 0) curCalendar.add(Calendar.DAY_OF_WEEK, addingDays);

        return curCalendar;
    }

}
