package com.framework.widget.tableview;

/**
 * Row model for UITableView; the flag decides whether a row reacts to taps.
 */
public interface TableItem {

    boolean isClickable();

    void setClickable(boolean clickable);
}
