// Stand-in for the XAdapter library (not served by any registry here): only the members this app calls.
package com.xadapter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider (android:listDivider, or a 1px grey line when the theme has none)
 * between rows: under each row for orientation 1 (vertical lists), right of each row for 0
 * (horizontal lists). Rows of zero size, such as a closed pull-to-refresh header, get none.
 */
public class XDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int HORIZONTAL = 0;

    private final int orientation;
    private final Drawable divider;
    private final Rect bounds = new Rect();

    public XDividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable d = a.getDrawable(0);
        a.recycle();
        this.divider = d != null ? d : new ColorDrawable(0xffdddddd);
    }

    private int thickness() {
        int t = orientation == HORIZONTAL ? divider.getIntrinsicWidth() : divider.getIntrinsicHeight();
        return t > 0 ? t : 1;
    }

    private static boolean hasSize(View child) {
        return child.getWidth() > 0 && child.getHeight() > 0;
    }

    private boolean isLast(View child, RecyclerView parent) {
        int pos = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return adapter == null || pos == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
        boolean closed = lp != null && (orientation == HORIZONTAL ? lp.width == 0 : lp.height == 0);
        if (closed || isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == HORIZONTAL) {
            outRect.set(0, 0, thickness(), 0);
        } else {
            outRect.set(0, 0, 0, thickness());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int t = thickness();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasSize(child) || isLast(child, parent)) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, bounds);
            if (orientation == HORIZONTAL) {
                int right = bounds.right + Math.round(child.getTranslationX());
                divider.setBounds(right - t, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
            } else {
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), bottom - t, parent.getWidth() - parent.getPaddingRight(), bottom);
            }
            divider.draw(c);
        }
    }
}
