package com.pelsalio.chealth.bean;

import java.util.Calendar;

/**
 * The weekdays a reminder repeats on, as a bit mask: index 0 = Monday … 6 = Sunday (AlarmUtils
 * maps the server's "0 = Sunday" numbers onto it).
 */
public class DaysOfWeek {

    private int days;

    public DaysOfWeek(int days) {
        this.days = days;
    }

    public void set(int day, boolean set) {
        if (set) {
            days |= (1 << day);
        } else {
            days &= ~(1 << day);
        }
    }

    public boolean isSet(int day) {
        return (days & (1 << day)) != 0;
    }

    public int getCoded() {
        return days;
    }

    /**
     * Days from c's weekday to the next set one (0 when c's day is set), or -1 when no day is set.
     */
    public int getNextAlarm(Calendar c) {
        if (days == 0) {
            return -1;
        }
        int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int count = 0;
        while (count < 7 && !isSet((today + count) % 7)) {
            count++;
        }
        return count;
    }
}
