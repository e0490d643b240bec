// Stand-in for the XAdapter library (not served by any registry here): only the members this app calls.
package com.xadapter;

import android.view.View;

/** A tap on a row: the row's view, its position (see the adapters) and the row's item. */
public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T entity);
}
