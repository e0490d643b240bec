/*
 * Scales dp by the screen's display metrics through TypedValue.applyDimension, so 10 dp on a
 * density-2.0 screen gives 20f, with no rounding; dpToPx and dp2px just call dipToPx.
 */
package com.framework.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to pixels on this screen.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    public static float dipToPx(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static float dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static float dp2px(Context context, float dp) {
        return dipToPx(context, dp);
    }
}
