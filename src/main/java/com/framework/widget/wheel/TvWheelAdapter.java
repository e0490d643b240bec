/*
 * Supplies wheel rows from a list of WheelItems, each row showing the item's title, with the unit
 * text shown only beside the selected row. The selection index is kept here and changed by
 * onItemSelected, which then redraws the rows.
 */
package com.framework.widget.wheel;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.framework.R;

import java.util.ArrayList;

public class TvWheelAdapter extends WheelAdapter {
    private ArrayList<WheelItem> items;
    private int selectedPosition = 0;
    private String unit;

    protected Context context;
    protected LayoutInflater inflater;

    public TvWheelAdapter(Context context) {
        this(context, 0, null, "");
    }

    public TvWheelAdapter(Context context, int selectedPosition, ArrayList<WheelItem> items) {
        this(context, selectedPosition, items, "");
    }

    public TvWheelAdapter(Context context, int selectedPosition, ArrayList<WheelItem> items, String unit) {
        // A null list becomes an empty one, so getItemCount and the getters never see null.
        this.items = items == null ? new ArrayList<WheelItem>() : items;
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.unit = unit;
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
                holder.unitView = convertView.findViewById(R.id.tv_unit);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            holder.titleView.setText(items.get(index).getTitle());
            if (index == selectedPosition) {
                holder.titleView.setSelected(true);
                holder.unitView.setText(unit);
            } else {
                holder.titleView.setSelected(false);
                holder.unitView.setText("");
            }
            v = convertView;
        }
        return v;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns -1 when position is at or past the end of the list, for example position 5 in a
     * 5-item list.
     */
    public int getValue(int position) {
        return items.size() > position ? items.get(position).getValue() : -1;
    }

    public int getSelectedValue() {
        return items.size() > selectedPosition ? items.get(selectedPosition).getValue() : -1;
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
        public AppCompatTextView unitView;
    }
}
