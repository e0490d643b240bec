package com.framework.widget.wheel;

import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;

/**
 * The rows of a wheel: one view per index, and the selected index. A wheel view registers with
 * registerObserver and redraws when notifyDataSetChanged is called.
 */
public abstract class WheelAdapter extends DataSetObservable {

    public abstract View getView(int index, View convertView, ViewGroup container);

    public abstract int getItemCount();

    /** The wheel came to rest with the row at index selected; position is the wheel's own. */
    public abstract void onItemSelected(int position, int index);

    public abstract int getSelectedPosition();

    public void notifyDataSetChanged() {
        notifyChanged();
    }
}
