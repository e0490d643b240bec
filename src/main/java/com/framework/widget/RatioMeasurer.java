/*
 * Turns a view's measured width into a pair of EXACTLY MeasureSpecs: one keeps that width and the
 * other is the width times a fixed ratio. create stores the ratio and which of the two slots holds
 * the unscaled width. measure reads getMeasuredWidth on every call, so it needs a view that has
 * already been measured; before that the width is 0.
 */
package com.framework.widget;

import android.view.View;

/**
 * 比例测量器
 * <p>
 * 以View的测量宽度为基准，按比例伸缩得到另一个尺寸，两个尺寸都生成
 * {@link View.MeasureSpec#EXACTLY} 模式的MeasureSpec。
 */

public class RatioMeasurer {
    /**
     * Multiplier for the scaled size, for example 0.5 halves the width.
     */
    private final double ratio;
    /**
     * True puts the unscaled width in slot 0 and the scaled one in slot 1; false swaps the two.
     */
    private final boolean unscaledFirst;

    private RatioMeasurer(
            double ratio,
            boolean unscaledFirst) {
        this.ratio = ratio;
        this.unscaledFirst = unscaledFirst;
    }

    /**
     * @param ratio           伸缩的比例
     * @param unscaledFirst   第一个测量的尺寸是不伸缩的|第二个测量的尺寸是不伸缩的
     * @return RatioMeasurer
     */
    public static RatioMeasurer create(
            double ratio,
            boolean unscaledFirst
    ) {
        return new RatioMeasurer(ratio, unscaledFirst);
    }

    /**
     * 伸缩
     *
     * @return 伸缩后的值
     */
    private int scale(int size) {
        // The cast truncates toward zero, so 301 * 0.5 = 150.5 becomes 150.
        final int scaleSize = (int) (size * ratio);
        return scaleSize;
    }

    /**
     * 根据View的测量宽度生成两个MeasureSpec，其中一个按比例伸缩
     *
     * @param view      {@link android.view.View}
     * @return 两个尺寸的MeasureSpec
     */
    public int[] measure(final View view) {
        // Example: width 400, ratio 0.75, unscaledFirst true gives [EXACTLY 400, EXACTLY 300];
        // with false it gives [EXACTLY 300, EXACTLY 400].
        int[] result = new int[2];
        if (unscaledFirst) {
            int unscaleSize = view.getMeasuredWidth();
            result[0] = View.MeasureSpec.makeMeasureSpec(unscaleSize, View.MeasureSpec.EXACTLY);
            result[1] = View.MeasureSpec.makeMeasureSpec(scale(unscaleSize), View.MeasureSpec.EXACTLY);
        } else {
            int scaleSize = view.getMeasuredWidth();
            result[0] = View.MeasureSpec.makeMeasureSpec(scale(scaleSize), View.MeasureSpec.EXACTLY);
            result[1] = View.MeasureSpec.makeMeasureSpec(scaleSize, View.MeasureSpec.EXACTLY);
        }
        return result;
    }

}
