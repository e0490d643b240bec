/*
 * Rebuilds every row on each layout pass: onLayout removes the children, asks the adapter for a
 * new view for each position (with no view to reuse), measures each row to the list's inner
 * height, and places the rows left to right, shifted by offsetX. A drag changes offsetX through
 * scrollByOffset, which clamps the value and requests a layout, so each scroll step rebuilds all
 * rows. dispatchTouchEvent passes every event to the GestureDetector, whose tap handler finds the
 * row under the touch point. The data-set observer is registered when an adapter is set or the
 * view is attached, and removed on detach or when the adapter changes.
 */
package com.framework.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's rows out side by side, each as tall as the list, and scrolls them
 * sideways with a drag. A tap on a row calls the OnItemClickListener with the row's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels scrolled from the start, kept between 0 and the scroll limit that scrollByOffset
     * works out from contentWidth.
     */
    private int offsetX;
    /**
     * The total width of all rows as measured in the last layout, without padding.
     */
    private int contentWidth;
    private final GestureDetector gestureDetector;
    /**
     * Tracks whether observer is registered with the current adapter, so that setAdapter, attach
     * and detach never register it twice or unregister it when it is not registered.
     */
    private boolean observerRegistered;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The offset is kept even if the rows have become narrower; it is clamped again only
            // on the next drag.
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            offsetX = 0;
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the ACTION_DOWN, through dispatchTouchEvent, so the parent
                // keeps sending the rest of the gesture to this view.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so dragging the finger 30 px to
                // the left raises offsetX by 30 and moves the rows left.
                scrollByOffset((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return clickChildAt((int) e.getX(), (int) e.getY());
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null && observerRegistered) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        observerRegistered = adapter != null;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        offsetX = 0;
        // Removes the previous adapter's rows without starting a layout pass; the requestLayout
        // below builds the new rows.
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the observer again after a detach and re-attach, and requests a layout so that
        // changes made while detached are shown.
        if (adapter != null && !observerRegistered) {
            adapter.registerDataSetObserver(observer);
            observerRegistered = true;
            requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (adapter != null && observerRegistered) {
            adapter.unregisterDataSetObserver(observer);
            observerRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        // The inner height is forced on every row as an exact height, whatever the row's own
        // layout params say.
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft() - offsetX;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            // A positive width is used exactly; 0, WRAP_CONTENT and MATCH_PARENT are all measured
            // without a limit, so a MATCH_PARENT row takes its content's width instead of filling
            // the list.
            int widthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // Rows are placed even when they are off screen: with padding 0, offsetX 50 and rows
            // 100 px wide, the first row spans -50 to 50 and the second 50 to 150.
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + height);
            x += child.getMeasuredWidth();
        }
        // Removes the padding and scroll shift from x, leaving the sum of the row widths: three
        // 100 px rows with offsetX 50 give x = 250, and contentWidth = 250 + 50 - 0 = 300.
        contentWidth = x + offsetX - getPaddingLeft();
        invalidate();
    }

    private void scrollByOffset(int dx) {
        // With 300 px of rows in a 200 px inner width, the limit is 100; rows narrower than the
        // list give a limit of 0, so there is no scrolling.
        int max = Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
        int newOffset = Math.max(0, Math.min(max, offsetX + dx));
        if (newOffset != offsetX) {
            offsetX = newOffset;
            requestLayout();
        }
    }

    private boolean clickChildAt(int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                // The child index is the adapter position, because onLayout adds one child for
                // each position in order.
                return performItemClick(child, i, adapter.getItemId(i));
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The rows take no touches of their own: a drag scrolls, a tap picks the row under it.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Matches the fallback params that onLayout gives rows which have none.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }
}
