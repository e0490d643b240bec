/*
 * A ListView that measures every row and takes its full content height instead of scrolling within
 * a limited height, so it can be nested in a scrolling parent.
 */
package com.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightSpec) {
        // The incoming heightSpec is discarded. An AT_MOST limit of 2^29 - 1 pixels fits in the
        // MeasureSpec size bits and in practice never cuts off the list.
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }


}
