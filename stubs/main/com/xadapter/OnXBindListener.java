// Stand-in for the XAdapter library (not served by any registry here): only the members this app calls.
package com.xadapter;

import com.xadapter.holder.XViewHolder;

/** Fills one data row of an XRecyclerViewAdapter; position counts data rows only, from 0. */
public interface OnXBindListener<T> {
    void onXBind(XViewHolder holder, int position, T entity);
}
