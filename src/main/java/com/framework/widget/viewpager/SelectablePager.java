/*
 * Tabs come from an ItemViewAdapter, whose notifyDataSetChanged calls rebuild to reuse, replace or
 * trim the child views. setCurrentItem updates selected and preSelect and marks only the selected
 * child. The ScrollBar is drawn after the children under the tab at scrollPosition, shifted by
 * scrollOffset, so onPageScrolled calls can slide it between tabs.
 */
package com.framework.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of tab views from an ItemViewAdapter, each taking an equal share of the width. A tap selects
 * the tab (the view is set selected) and reports it with the previously selected index.
 */
public class SelectablePager extends LinearLayout {

    public interface OnItemSelectListener {
        void onItemSelected(View view, int position, int preSelect);
    }

    public static abstract class ItemViewAdapter {
        private SelectablePager pager;

        public abstract View getView(int position, View convertView, android.view.ViewGroup container);

        public abstract int getCount();

        public void notifyDataSetChanged() {
            if (pager != null) {
                pager.rebuild();
            }
        }
    }

    private ItemViewAdapter adapter;
    private OnItemSelectListener listener;
    private ScrollBar scrollBar;
    private int selected = -1;
    private int preSelect = -1;
    private int scrollPosition;
    private float scrollOffset;

    public SelectablePager(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public SelectablePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setAdapter(ItemViewAdapter adapter) {
        this.adapter = adapter;
        // The back link lets notifyDataSetChanged reach rebuild; an adapter points at only the
        // last pager it was given to.
        adapter.pager = this;
        rebuild();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    void rebuild() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The child at the same index is passed as convertView; if the adapter returns it, it
            // stays in place.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View view = adapter.getView(i, old, this);
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                // Width 0 with weight 1 gives each tab an equal share of the row.
                addView(view, i, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            final int position = i;
            // The listener is set again on every child at each rebuild, so the captured position
            // always matches the child's index; tapping the selected tab does nothing.
            view.setOnClickListener(v -> {
                if (position != selected) {
                    setCurrentItem(position, true);
                    if (listener != null) {
                        // preSelect is read after setCurrentItem, so it holds the tab that was
                        // selected before the tap.
                        listener.onItemSelected(v, position, preSelect);
                    }
                }
            });
        }
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        // The selection is kept while it is still in range, otherwise it falls back to 0: with
        // selected 4 and 3 tabs left, tab 0 is selected.
        setCurrentItem(selected < 0 || selected >= count ? 0 : selected, false);
    }

    public void setCurrentItem(int position, boolean smooth) {
        // preSelect moves only on a real change, so selecting the same index again keeps the older
        // preSelect.
        if (position != selected) {
            preSelect = selected;
            selected = position;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selected);
        }
        // The bar is reset to sit exactly under the selected tab.
        scrollPosition = selected;
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return selected;
    }

    public int getPreSelectItem() {
        return preSelect;
    }

    /**
     * A positionOffset from 0 to 1 slides the bar from the tab at position toward the next one.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar != null && scrollPosition >= 0 && scrollPosition < getChildCount()) {
            View tab = getChildAt(scrollPosition);
            // Example: a 200 px tab at offset 0.25 moves the bar 50 px right; the tab's own width
            // is used because all tabs share the width equally.
            float shift = tab.getWidth() * scrollOffset;
            scrollBar.draw(canvas, tab.getLeft() + shift, tab.getRight() + shift, getHeight());
        }
    }
}
