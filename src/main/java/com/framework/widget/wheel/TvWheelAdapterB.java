/*
 * Supplies wheel rows from an array of any type, showing each element as text and marking the
 * selected row with the view's selected state. Unlike TvWheelAdapter, it has no unit text and no
 * value lookup.
 */
package com.framework.widget.wheel;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.framework.R;

public class TvWheelAdapterB<T> extends WheelAdapter {
    private T[] items;
    private int selectedPosition = 0;

    protected Context context;
    protected LayoutInflater inflater;

    public TvWheelAdapterB(Context context) {
        this(context, 0, null);
    }

    public TvWheelAdapterB(Context context, int selectedPosition, T[] items) {
        // The array may be null, in which case getItemCount returns 0 and getView and getText
        // return null for any index.
        this.items = items;
        this.context = context;
        this.selectedPosition = selectedPosition;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup container) {
        ViewHolder holder = null;
        View v = null;
        if (index >= 0 && index < getItemCount()) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lay_wheel_txt, container, false);
                holder = new ViewHolder();
                holder.titleView = convertView.findViewById(R.id.tempValue);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            // Both the text and the selected flag are set on every call, because recycled views
            // keep their old state.
            holder.titleView.setText(getText(index));
            holder.titleView.setSelected(index == selectedPosition);
            v = convertView;
        }
        return v;
    }

    /**
     * CharSequence elements are used as they are, keeping any styling, while other elements are
     * shown via toString. Out-of-range indexes give null.
     */
    public CharSequence getText(int index) {
        if (index >= 0 && index < getItemCount()) {
            T item = items[index];
            return item instanceof CharSequence ?
                    (CharSequence) item : item.toString();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public void onItemSelected(int position, int index) {
        selectedPosition = index;
        notifyDataSetChanged();
    }

    @Override
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public final class ViewHolder {
        public AppCompatTextView titleView;
    }
}
