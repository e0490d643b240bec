package com.framework.widget.tableview;

/**
 * Receives a selection as an action code with two text values.
 */
public interface ItemCallback {

    void onItemSelected(int action, String content1, String content2);
}
