package com.framework.widget.picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The height and city pickers: values min..max shown by their texts, a drag turns the wheel and reports (old, new). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NumberPickerViewTest {

    @Test
    public void valueRangeAndDisplayedValues() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NumberPickerView picker = new NumberPickerView(activity);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(picker, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idle();
        picker.setDisplayedValues(new String[]{"A", "B", "C", "D", "E"});
        picker.setMaxValue(4);
        picker.setMinValue(0);
        picker.setValue(10);
        assertEquals("E", picker.getContentByCurrValue());
        picker.setValue(0);
        final int[] change = {-1, -1};
        picker.setOnValueChangedListener((p, from, to) -> {
            change[0] = from;
            change[1] = to;
        });

        // Three rows of 100 px: dragging the wheel up by about two rows brings "C" to the middle.
        long t = 0;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 250, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t += 500, MotionEvent.ACTION_MOVE, 150, 150, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t += 500, MotionEvent.ACTION_MOVE, 150, 55, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t += 500, MotionEvent.ACTION_UP, 150, 55, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("C", picker.getContentByCurrValue());
        assertEquals(0, change[0]);
        assertEquals(2, change[1]);

        // A tap on the row below the middle turns one row on.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t += 500, MotionEvent.ACTION_DOWN, 150, 260, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, MotionEvent.ACTION_UP, 150, 260, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("D", picker.getContentByCurrValue());

        // New texts replace the range and start again at the first.
        picker.updateDisplayedValues(new String[]{"x", "y"});
        assertEquals("x", picker.getContentByCurrValue());
        picker.setValue(1);
        assertEquals("y", picker.getContentByCurrValue());
    }
}
