package com.framework.widget.tableview;

import android.view.View;

/**
 * Wraps a view built by the caller as a UITableView row. UITableView moves the view into the row's
 * itemContainer and, if the row is clickable (the default), reports taps there.
 */
public class ViewItem implements TableItem {

    private View view;
    private boolean clickable = true;

    public ViewItem(View view) {
        this.view = view;
    }

    public ViewItem(View view, boolean clickable) {
        this.view = view;
        this.clickable = clickable;
    }

    public View getView() {
        return view;
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
