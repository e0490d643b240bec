/*
 * Measures in the normal way first; then, when a RatioMeasurer is set, it takes new width and
 * height specs from it and measures again. setRatio requests a layout so that a new ratio takes
 * effect.
 */
package com.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose height follows its width through a {@link RatioMeasurer}.
 */
public class CWRelativeLayout extends RelativeLayout {

    private RatioMeasurer ratio;

    public CWRelativeLayout(Context context) {
        super(context);
    }

    public CWRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(RatioMeasurer ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio != null) {
            int[] specs = ratio.measure(this);
            // The second pass sets the final size and measures the children again; specs[0] is the
            // width spec and specs[1] the height spec, in onMeasure's order.
            super.onMeasure(specs[0], specs[1]);
        }
    }
}
