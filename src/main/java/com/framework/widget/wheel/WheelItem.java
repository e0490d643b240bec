package com.framework.widget.wheel;

import com.framework.bean.Base;
import com.framework.bean.Title;

/**
 * A choice shown by its title and standing for an int value (also read as its code).
 */
public class WheelItem extends Base implements Title {

    private String title;
    private int value;

    public WheelItem(String title, int value) {
        this.title = title;
        this.value = value;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return getValue();
    }
}
