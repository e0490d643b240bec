// Stand-in for the XAdapter library (not served by any registry here): only the members this app calls.
package com.xadapter;

/** Pull-to-refresh and load-more requests of an XRecyclerViewAdapter. */
public interface LoadListener {
    void onRefresh();

    void onLoadMore();
}
