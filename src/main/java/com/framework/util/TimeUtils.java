/*
 * Converts between timestamps, date strings and Calendar values in the device's default time zone
 * and locale. Most formatters and the time-of-day parsers work in seconds and multiply by 1000
 * before building a Date. isSameDay, startOfDay, endOfDay and the parseDayBound pair work in
 * milliseconds, so callers must pass the unit each method expects. The pattern formatters all go
 * through formatWithPattern, and each call creates its own SimpleDateFormat. Hour and minute text
 * is split on a colon and converted by StringUtils2.toInt.
 */
package com.framework.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期转换工具
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtils {

    /**
     * Used by daysBetween and describeRelativeDay, which both count in seconds.
     */
    private static final int SECONDS_PER_DAY = 86400;
    /**
     * Used by isSameDay and dayIndex, which both count in milliseconds.
     */
    private static final long MILLIS_PER_DAY = 86400 * 1000L;

    /**
     * 按照时分的格式来打印
     */
    public static String formatHourMinute(long time) {
        return formatWithPattern(new SimpleDateFormat("HH:mm"), time);
    }

    /**
     * 按照年月日的格式来打印
     */
    public static String formatDate(long time) {
        return formatWithPattern(new SimpleDateFormat("yyyy-MM-dd"), time);
    }

    /**
     * 按照年的格式来打印
     */
    public static String formatYear(long time) {
        return formatWithPattern(new SimpleDateFormat("yyyy"), time);
    }

    /**
     * 按照月的格式来打印
     */
    public static String formatMonth(long time) {
        return formatWithPattern(new SimpleDateFormat("MM"), time);
    }

    /**
     * 按照天的格式来打印
     */
    public static String formatDay(long time) {
        return formatWithPattern(new SimpleDateFormat("dd"), time);
    }

    /**
     * 按照星期的格式来打印
     */
    public static String formatWeekday(long time) {
        // EEEE gives the full weekday name in the default locale.
        return formatWithPattern(new SimpleDateFormat("EEEE"), time);
    }

    //获取当前时间秒
    public static Long currentTimeSeconds() {
        // Integer division drops the millisecond remainder.
        return System.currentTimeMillis() / 1000;
    }

    public static String formatYearFromSeconds(Long time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy");
        // Appending "000" to the decimal text multiplies by 1000, so 1500 seconds becomes 1500000
        // ms; a null argument gives "null000", which Long.valueOf rejects with
        // NumberFormatException.
        long lcc_time = Long.valueOf(time + "000");
        String csqf = sdr.format(new Date(lcc_time));
        return csqf;
    }

    /**
     * 返回中文的星期
     */
    public static String getWeekDay() {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 gives an index from 0
        // to 6; for example Monday (2) maps to 星期一.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;

        return weekDays[w];
    }

    /**
     * Takes seconds, and 0 is treated as "no time": it returns "unknown" instead of formatting the
     * epoch. For example, 90 is formatted as 90000 ms.
     */
    public static String formatWithPattern(SimpleDateFormat format, long time) {
        String s = "unknown";
        if (time == 0) {
            return s;
        }
        Date d = new Date();
        d.setTime(time * 1000);
        s = format.format(d);
        return s;
    }

    /**
     * 将毫秒转换为秒
     * @param millis
     * @return
     */
    public static long millisToSeconds(long millis) {
        // Non-positive input gives 0, and positive values are truncated; for example 1999 gives 1.
        return (millis > 0) ? (millis / 1000) : 0;
    }

    /**
     * 将字符串转换成日期
     * @param time 字符串格式(yyyy-MM-dd-HH-mm-ss)
     * @return
     */
    public static Calendar parseCalendar(String time) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);

        try {
            calendar.setTime(sdf.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure null is returned, so callers such as calendarToSeconds must check
            // for it before use.
            calendar = null;
        }

        return calendar;
    }

    /**
     * 日期转换为以秒为单位的时间戳
     * @param calendar
     * @return
     */
    public static long calendarToSeconds(Calendar calendar) {
        return (calendar.getTimeInMillis() / 1000L);
    }

    /**
     * 获取今天指定时间的时间戳
     *
     * @param time 时间格式:09:00
     * @return 秒级
     */
    public static long parseTodayTime(String time) {
        // Same as parseTimeOfDay with an offset of zero days, measured from now.
        return parseTimeOfDay(0, time);
    }

    /**
     * 根据以某个时间开始的n天来计算
     * @param nextDays 开始的日期，0则代表当天，1代表明天，-1代表昨天
     * @param time 时间格式:09:00
     * @return 秒级
     */
    public static long parseTimeOfDay(int nextDays, String time) {
        // Stays 0 when the text does not split into exactly two colon parts, such as "9" or
        // "9:00:00".
        long timetamp = 0;

        String[] temp = time.split(":");
        if (temp.length == 2) {
            int hour = StringUtils2.toInt((Object) temp[0]);
            int minute = StringUtils2.toInt((Object) temp[1]);
            Calendar c = Calendar.getInstance();
            if (nextDays != 0) {
                // Shifts the current date before the time is set; for example nextDays 1 with
                // "09:00" yields tomorrow at 09:00:00 in seconds. Calendar is lenient by default,
                // so an hour of 25 rolls into the following day.
                c.add(Calendar.DATE, nextDays);
            }
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, minute);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            timetamp = c.getTimeInMillis() / 1000L;
        }

        return timetamp;
    }

    /**
     * 为日历设置某一天的时分秒
     * @param calendar
     * @param time 时间格式:09:00
     * @return 秒级
     */
    public static long applyTimeOfDay(Calendar calendar, String time) {
        // Changes the given calendar in place; empty or malformed text leaves hour and minute at
        // 0, which is midnight of that calendar's day.
        int hour = 0;
        int minute = 0;
        if (!TextUtils.isEmpty(time)) {
            String[] temp = time.split(":");
            if (temp.length == 2) {
                hour = StringUtils2.toInt((Object) temp[0]);
                minute = StringUtils2.toInt((Object) temp[1]);
            }
        }

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis() / 1000L;
    }

    /**
     * 获取两个时间戳之间的天数
     * @param begin 开始
     * @param end 截止
     * @return
     */
    public static int daysBetween(long begin, long end) {
        // -1 means end is not after begin, which includes equal timestamps.
        int returnValue = -1;

        if ((end - begin) > 0) {
            Calendar calendar = Calendar.getInstance();
            // Both instants are cut back to local midnight, so only calendar days count; for
            // example 23:00 one day to 01:00 the next gives 1.
            calendar.setTimeInMillis((begin) * 1000L);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long beginTimestamp = calendar.getTimeInMillis() / 1000L;

            calendar.setTimeInMillis(end * 1000L);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long endTimestamp = calendar.getTimeInMillis() / 1000L;
            // Adding half a day before dividing rounds to the nearest day, so a 23-hour
            // daylight-saving day still counts as one: (82800 + 43200) / 86400 = 1.
            returnValue = (int) ((endTimestamp - beginTimestamp + SECONDS_PER_DAY / 2) / SECONDS_PER_DAY);
        }

        return returnValue;
    }

    /**
     * 判断两个毫秒级时间戳是否在同一天
     */
    public static boolean isSameDay(long nowtime, long otherTime) {
        long value = nowtime - otherTime;
        // Instants a full day or more apart can never share a date, so the day indexes are
        // compared only inside that window.
        if (value < MILLIS_PER_DAY && value > -MILLIS_PER_DAY) {
            return dayIndex(nowtime) == dayIndex(otherTime);
        }
        return false;
    }

    /**
     * Adds the default zone's offset at that instant, then divides, numbering local days from the
     * epoch. At UTC+8, 15:00 UTC and 17:00 UTC on one UTC day become 23:00 and 01:00 local, so
     * their indexes differ by one.
     */
    private static long dayIndex(long millis) {
        int offset = TimeZone.getDefault().getOffset(millis);
        return (millis + offset) / MILLIS_PER_DAY;
    }

    /**
     * 将yyyy-MM-dd的时间转换成00:00:00，或者23:59:59
     *
     * @param str
     * @param isStart true：将时间设置成00:00:00，false:将时间设置成23:59:59
     * @return
     */
    public static long parseDayBound(String str, boolean isStart) {
        // Parses yyyy-MM-dd text and returns milliseconds, not seconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return parseDayBoundWith(str, formatter, isStart);
    }

    /**
     * 将yyyy-MM-dd的时间转换成00:00:00，或者23:59:59
     *
     * @param str
     * @param isStart true：将时间设置成00:00:00，false:将时间设置成23:59:59
     * @return
     */
    public static long parseDayBoundWith(String str, SimpleDateFormat formatter, boolean isStart) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, so if parsing fails the calendar stays on the epoch date and
        // that day's bound is returned instead of an exception.
        calendar.clear();
        try {
            Date date = formatter.parse(str);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isStart ? startOfDay(calendar) : endOfDay(calendar);
    }

    /**
     * 将当前时间设置一天中开始的时间戳
     *
     * @param calendar
     * @return 返回的毫秒级时间戳
     */
    public static long startOfDay(Calendar calendar) {
        // Changes the given calendar in place and returns milliseconds.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        System.out.println(calendar.getTime().getTime());
        return calendar.getTimeInMillis();
    }

    /**
     * 将当前时间设置一天中结束的时间戳
     *
     * @param calendar
     * @return
     */
    public static long endOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // Milliseconds are set to zero, so the end is 23:59:59.000 rather than the last
        // millisecond of the day.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 格式化时间
     *
     * @param seconds 秒
     * @return “yyyy-MM-dd” 格式
     */
    public static String formatDateSafe(long seconds) {
        // Unlike formatDate, 0 is not special-cased; it formats as the epoch date in the default
        // zone.
        Date d = null;
        long millis = seconds * 1000L;
        String s = "";
        d = new Date(millis);
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            s= sf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 描述相对的日期，比如 今天/昨天/前天/日期格式
     *
     * @param timestamp 秒
     */
    public static String describeRelativeDay(long timestamp) {
        
        Calendar calendar = Calendar.getInstance();
        // Seconds elapsed since local midnight at the moment of the call; for example 10:30:00
        // gives 37800.
        long todaySeconds
                = calendar.get(Calendar.HOUR_OF_DAY) * 3600L
                + calendar.get(Calendar.MINUTE) * 60L
                + calendar.get(Calendar.SECOND);
        long currentSeconds = calendar.getTimeInMillis() / 1000L;

        // A timestamp after midnight, or in the future, makes backwards smaller than todaySeconds,
        // so it counts as today; each later check widens the window by one more SECONDS_PER_DAY.
        long backwards = currentSeconds - timestamp;
        if (backwards < todaySeconds) {
            return "今天";
        }
        if (backwards < todaySeconds + SECONDS_PER_DAY) {
            return "昨天";
        }
        if (backwards < todaySeconds + SECONDS_PER_DAY * 2) {
            return "前天";
        }
        // Older timestamps lose the "yyyy-" prefix, which leaves MM-dd.
        return formatDate(timestamp).substring(5);
    }
}
