/*
 * Draws a vertical list of rows styled as a grouped table, where the first, middle, last and only
 * rows each use their own layout. Callers queue TextItem or ViewItem models with the addItem
 * overloads and then call render. render inflates a row for each item into an inner container and
 * binds it by type. A tap on a clickable row reports the row's position to the ItemClickListener,
 * which is looked up at tap time. Items accumulate until clear empties both the item list and the
 * rendered rows.
 */
package com.framework.widget.tableview;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *
 * 描    述：表格样式列表，首尾项使用不同布局
 * </pre>
 */
public class UITableView extends LinearLayout {
    
    /**
     * Read when a row is tapped, not when it is bound, so it can be set or cleared after render.
     */
    private ItemClickListener clickListener;
    /**
     * Models in display order. Their positions become the indexes passed to onItemClick.
     */
    private List<TableItem> items;
    private LayoutInflater inflater;
    /**
     * Holds the rendered rows and is this view's only child, added in init.
     */
    private LinearLayout container;
    /**
     * Row counter shared with bindItem. bindItem passes this field on in place of its position
     * argument, so it must hold the current row's position when bindItem runs.
     */
    private int index = 0;

    public UITableView(Context context) {
        super(context);
        init(context);
    }

    public UITableView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public UITableView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        items = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added with match-parent params, so the layout's root
        // params are not used.
        container = (LinearLayout) inflater.inflate(R.layout.lay_table_container, null);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(container, params);
    }

    public void addItem(String title) {
        items.add(new TextItem(title));
    }

    public void addItem(String title, String subtitle) {
        items.add(new TextItem(title, subtitle));
    }

    public void addItem(String title, String subtitle, @ColorInt int titleColor) {
        items.add(new TextItem(title, subtitle, titleColor));
    }

    public void addItem(int drawableResourceId, String label) {
        items.add(new TextItem(drawableResourceId, label));
    }

    public void addItem(int drawableResourceId, String label, String value) {
        items.add(new TextItem(drawableResourceId, label, value));
    }

    public void addItem(int drawableResourceId, String label, String value, @ColorInt int titleColor) {
        items.add(new TextItem(drawableResourceId, label, value, titleColor));
    }

    /**
     * For items built with options no other overload sets, such as a TextItem created with
     * clickable false.
     */
    public void addItem(TextItem item) {
        items.add(item);
    }

    public void addItem(ViewItem item) {
        items.add(item);
    }

    /**
     * Appends a view one pixel high and as wide as the tableview_margin_left dimension to the
     * container.
     */
    private void addDivider() {
        View v = new View(getContext());
        v.setLayoutParams(new LayoutParams((int) getContext().getResources().getDimension(R.dimen.tableview_margin_left), 1));
        v.setBackgroundResource(R.color.base_start_color_default);
        container.addView(v);
    }

    /**
     * Appends to whatever the container already holds. To rebuild the list, call clear, add the
     * items again and render.
     */
    public void render() {
        View v;

        index = 0;
        // With three items, index 0 gets the top layout, 1 the middle and 2 the bottom. Two items
        // get only top and bottom. One item takes the single layout below, and an empty list
        // renders nothing.
        if (items.size() > 1) {
            for (TableItem item : items) {
                if (index == 0) {
                    v = inflater.inflate(R.layout.lay_table_item_top, null);
                } else if (index == items.size() - 1) {
                    v = inflater.inflate(R.layout.lay_table_item_bottom, null);
                } else {
                    v = inflater.inflate(R.layout.lay_table_item_middle, null);
                }

                bindItem(v, item, index);

                // Runs after binding, because setOnClickListener also makes a view clickable. This
                // brings the row's state back in line with the item's flag.
                v.setClickable(item.isClickable());
                container.addView(v);
                index ++;
            }
        } else if (items.size() == 1) {
            v = inflater.inflate(R.layout.lay_table_item_single, null);
            TableItem item = items.get(0);
            // index is 0 here, since render reset it at the start.
            bindItem(v, item, index);
            v.setClickable(item.isClickable());
            container.addView(v);
        }

    }

    /**
     * An item that is neither a TextItem nor a ViewItem is left as inflated, with nothing bound.
     */
    private void bindItem(View v, TableItem item, int position) {
        if (item instanceof TextItem) {
            bindTextItem(v, (TextItem) item, index);
        } else if (item instanceof ViewItem) {
            bindViewItem(v, (ViewItem) item, index);
        }
    }

    private void bindTextItem(View v, final TextItem item, final int position) {

        // 0 or above is set as the image view's background. The default -1 hides the view.
        if (item.getIcon() > -1) {
            v.findViewById(R.id.image).setBackgroundResource(item.getIcon());
        } else {
            v.findViewById(R.id.image).setVisibility(View.GONE);
        }

        if (item.getSubtitle() != null) {
            ((AppCompatTextView) v.findViewById(R.id.tv_subtitle)).setText(item.getSubtitle());
        } else {
            v.findViewById(R.id.tv_subtitle).setVisibility(View.GONE);
        }

        ((AppCompatTextView) v.findViewById(R.id.tv_title)).setText(item.getTitle());

        // Any value other than -1 is applied. The default of -1 keeps the layout's title color.
        if (item.getTitleColor() != -1) {
            ((AppCompatTextView) v.findViewById(R.id.tv_title)).setTextColor(item.getTitleColor());
        }

        // The position is stored on the row and read back in the click handler, so the handler
        // does not capture it.
        v.setTag(position);

        if (item.isClickable()) {
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick((int)view.getTag());
                    }
                }
            });
        } else {
            // A non-clickable row gets no handler and its chevron is hidden.
            v.findViewById(R.id.chevron).setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the contents of the row's itemContainer with the item's view, and taps are caught
     * on itemContainer rather than on the row. A null view leaves the row as inflated. The item's
     * view must not already have a parent, for example from an earlier render without clear, or
     * addView throws.
     */
    private void bindViewItem(View v, ViewItem item, final int position) {
        if (item.getView() != null) {
            LinearLayout container = v.findViewById(R.id.itemContainer);
            container.removeAllViews();
            container.addView(item.getView());
            if (item.isClickable()) {
                container.setTag(position);
                container.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onItemClick((int)view.getTag());
                        }
                    }
                });
            }
        }
    }

    /**
     * Counts queued items, whether or not they have been rendered.
     */
    public int getCount() {
        return items.size();
    }

    /**
     * Removes the models and the rendered rows but keeps the click listener.
     */
    public void clear() {
        items.clear();
        container.removeAllViews();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void clearClickListener() {
        this.clickListener = null;
    }

    public interface ItemClickListener {
        void onItemClick(int index);
    }
}
