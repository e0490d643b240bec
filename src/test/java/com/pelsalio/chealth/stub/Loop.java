package com.pelsalio.chealth.stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the paused main looper until a condition holds (network replies arrive on it). */
public final class Loop {

    private Loop() {
    }

    public static void until(BooleanSupplier condition) {
        run(condition, Duration.ZERO);
    }

    /** The same, moving the looper's clock 50 ms a turn so that delayed posts come due too. */
    public static void untilAdvancing(BooleanSupplier condition) {
        run(condition, Duration.ofMillis(50));
    }

    private static void run(BooleanSupplier condition, Duration step) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("condition not reached in 10 s");
    }
}
