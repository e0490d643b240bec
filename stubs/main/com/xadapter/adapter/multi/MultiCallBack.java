// Stand-in for the XAdapter library (not served by any registry here): only the members this app calls.
package com.xadapter.adapter.multi;

/** An item of a MultiAdapter: its view type, and its own id ("position"), or -1 when it has none. */
public interface MultiCallBack {
    int NO_POSITION = -1;

    int getItemType();

    int getPosition();
}
