package com.pelsalio.chealth.bean;

import android.content.Context;

import com.pelsalio.chealth.R;
import com.framework.bean.Ids;
import com.framework.bean.Title;

import java.util.ArrayList;
import java.util.List;

/**
 * A weekday as a reminder's repeats count it: id 0 is Sunday, 1 Monday ... 6 Saturday (the
 * numbers AlarmUtils.parseDaysOfWeek reads).
 */
public class Week extends Ids implements Title {

    private final String title;

    public Week(int id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /** The seven days, list index = day number. */
    public static List<Week> createList(Context context) {
        String[] names = context.getResources().getStringArray(R.array.week_days);
        List<Week> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            list.add(new Week(i, names[i]));
        }
        return list;
    }
}
