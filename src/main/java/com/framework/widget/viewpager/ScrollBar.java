package com.framework.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Bar drawn under the selected tab of a SelectablePager: a colour and a height in pixels.
 */
public class ScrollBar {

    private final Paint paint = new Paint();
    private final int size;

    public ScrollBar(Context context, int color, int size) {
        paint.setColor(color);
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    void draw(Canvas canvas, float left, float right, int bottom) {
        canvas.drawRect(left, bottom - size, right, bottom, paint);
    }
}
