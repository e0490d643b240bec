/*
 * A RelativeLayout whose height is forced to equal its measured width. Children are then laid out
 * inside that square.
 */
package com.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    /**
     * 高度固定为宽度
     *
     * @param widthMeasureSpec  宽度
     * @param heightMeasureSpec 高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, and 0 for UNSPECIFIED. An
        // unspecified width therefore gives a 0 by 0 square.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);

        setMeasuredDimension(width, height);

        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();

        int newMeasureWidth = MeasureSpec.makeMeasureSpec(childWidthSize,MeasureSpec.EXACTLY);
        // The same EXACTLY width spec is passed as the height too. For example, a width spec of
        // 300 gives a 300 by 300 layout, and the earlier setMeasuredDimension is replaced.
        super.onMeasure(newMeasureWidth, newMeasureWidth);
    }
}
