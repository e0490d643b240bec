/*
 * Checks the countdown with Robolectric's paused main looper: a 3000 ms timer with 1000 ms steps
 * is started and four seconds of looper time are run. The test expects three ticks, the first
 * reporting the full 3000, and onFinish with -1.
 */
package com.framework.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The login page's code countdown rests on this timer: ticks each interval, then onFinish with -1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CountDownTimerTest {

    @Test
    public void ticksThenFinishesWithMinusOne() {
        final List<Long> ticks = new ArrayList<>();
        // A one-element array lets the anonymous subclass write the finish value, and its start
        // value of 0 makes a missing onFinish fail the -1 check.
        final int[] finished = {0};
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }

            @Override
            public void onFinish(int value) {
                finished[0] = value;
            }
        }.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(-1, finished[0]);
        assertEquals(3, ticks.size());
        assertEquals(3000, (long) ticks.get(0));
    }
}
