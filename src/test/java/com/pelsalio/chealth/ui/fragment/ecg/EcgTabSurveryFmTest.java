/*
 * Feeds EcgTabSurveryFm.heartRate flat traces with spikes at chosen samples and checks the
 * whole-number rate it returns.
 */
package com.pelsalio.chealth.ui.fragment.ecg;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The heart rate from the R peaks of the trace (250 samples a second). */
public class EcgTabSurveryFmTest {

    /**
     * Builds a trace of length zero samples and puts 60 and then 40 at each peak index and the one
     * after it, so a peak at the last index would run past the list.
     */
    private static List<Integer> trace(int length, int... peaks) {
        List<Integer> s = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            s.add(0);
        }
        for (int p : peaks) {
            s.set(p, 60);
            s.set(p + 1, 40);
        }
        return s;
    }

    @Test
    public void aFlatTraceOrASinglePeakGivesNoRate() {
        assertEquals(0, EcgTabSurveryFm.heartRate(trace(300)));
        assertEquals(0, EcgTabSurveryFm.heartRate(trace(300, 100)));
    }

    @Test
    public void aSecondCrossingWithinAFifthOfASecondIsTheSameBeat() {
        // Peaks at 100 and 130 are 30 samples apart, under the 50 samples in a fifth of a second,
        // so they count as one beat; 100 to 300 is 200 samples, or 0.8 s, which gives 60 / 0.8 =
        // 75.
        List<Integer> s = trace(600, 100, 130, 300);
        assertEquals(75, EcgTabSurveryFm.heartRate(s));
    }
}
