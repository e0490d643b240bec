/*
 * Turns a comma-separated list of weekday indexes into their Week titles, and sorts clock times
 * given as "HH:mm" strings.
 */
package com.pelsalio.chealth.helper;

import com.pelsalio.chealth.bean.Week;
import com.framework.util.StringUtils;

import java.util.Collections;
import java.util.List;

public class WeekHelper {
    public static String formatWeekdays(String weeks) {
        if (StringUtils.isEmpty(weeks)) {
            return "";
        }

        String[] split = weeks.split(",");
        // Seven or more tokens return "每天" without looking at them, even if some are repeated.
        if (split.length >= 7) {
            return "每天";
        }

        StringBuilder builder = new StringBuilder();

        List<Week> list = Week.createList(AppUtils.getAppContext());

        for (String week : split) {
            // Each token is parsed as an int, falling back to 1, and used as an index into
            // Week.createList; "1,3" yields the titles of items 1 and 3. An index outside the list
            // throws.
            Week dayOfWeek = list.get(StringUtils.toInt(week, 1));
            builder.append(dayOfWeek.getTitle()).append(",");
        }

        String formatWeek = builder.toString();
        if (!StringUtils.isEmpty(formatWeek)) {
            // Drops the trailing comma appended after the last title.
            formatWeek = formatWeek.substring(0, formatWeek.length() - 1);
        }
        return formatWeek;
    }

    public static void sortTimes(List<String> times) {
        // 按时间数值（去掉":"）升序排列
        Collections.sort(times, (time1, time2) -> {
            // "08:30" becomes 830 and "10:05" becomes 1005, so 08:30 sorts first; a string that
            // fails to parse becomes 0 and sorts before all others.
            int value1 = StringUtils.toInt(time1.replace(":", ""), 0);
            int value2 = StringUtils.toInt(time2.replace(":", ""), 0);
            return value1 != value2 ? value2 < value1 ? 1 : -1 : 0;
        });
    }
}
