/*
 * Feeds raw monitor bytes to the parser and records the length of each frame it posts on the
 * default EventBus, then checks the error-message lookup and the grade that
 * applyBloodPressureResult stores as a view tag. A frame led by 0xFF is read as 24 bytes even when
 * split, a frame led by 0xFE is cut according to its second byte, and bytes with no known lead are
 * ignored.
 */
package com.pelsalio.chealth.ble.bloodpressure;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.AppCompatTextView;

import com.pelsalio.chealth.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The monitor's frames and the blood-pressure grades. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureParserTest {
    private final List<Integer> lengths = new ArrayList<>();

    public void onEvent(BloodPressureResultEvent e) {
        lengths.add(((byte[]) e.getData()).length);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            b[i] = (byte) v[i];
        }
        return b;
    }

    @Test
    public void framesAreCutByTypeAndAnUnknownStatusFrameIsDropped() {
        EventBus.getDefault().register(this);
        BloodPressureParser parser = new BloodPressureParser(null);
        // An all-zero body behind 0xFF, split 20 + 4, must still come out as one 24-byte frame.
        byte[] result = new byte[24];
        result[0] = (byte) 0xFF;
        parser.receive(Arrays.copyOf(result, 20));
        parser.receive(Arrays.copyOfRange(result, 20, 24));
        // Two frames in one chunk: 0x81 is taken as 7 bytes and 0x84 as 6, giving the 7 and the
        // first 6 in the expected list.
        parser.receive(bytes(0xFE, 0x81, 0, 0, 0, 0, 0, 0xFE, 0x84, 0, 0, 0, 0));
        // 0x99 is not a known status, so these six bytes post nothing.
        parser.receive(bytes(0xFE, 0x99, 1, 2, 3, 4));
        parser.receive(bytes(0xFE, 0x83, 5, 0, 0, 0));
        // Bytes without a lead byte post nothing, so the list ends with the 6 of the 0x83 frame.
        parser.receive(bytes(0x12, 0x34));
        assertEquals(Arrays.asList(24, 7, 6, 6), lengths);
        assertEquals(R.string.bpg_err_5, BloodPressureParser.getErrorMessageRes((byte) 5));
        assertEquals(R.string.unknown, BloodPressureParser.getErrorMessageRes((byte) 4));
    }

    /**
     * Returns the grade that applyBloodPressureResult leaves as the view's Integer tag; the view's
     * own context is passed as the last argument.
     */
    private static int grade(int sys, int dia) {
        AppCompatTextView tv = new AppCompatTextView(RuntimeEnvironment.getApplication());
        BloodPressureParser.applyBloodPressureResult(sys, dia, tv, tv.getContext());
        return (Integer) tv.getTag();
    }

    @Test
    public void gradesFollowSystolicFirstThenDiastolic() {
        // Grades run from -1 to 4, and the pairs reach each step by one value alone: 120/87 is 1
        // through the diastolic, while 135/70 is 1 through the systolic.
        assertEquals(-1, grade(95, 70));
        assertEquals(-1, grade(120, 55));
        assertEquals(0, grade(120, 80));
        assertEquals(1, grade(120, 87));
        assertEquals(1, grade(135, 70));
        assertEquals(2, grade(120, 92));
        assertEquals(2, grade(150, 95));
        assertEquals(3, grade(120, 105));
        assertEquals(3, grade(165, 80));
        assertEquals(4, grade(120, 110));
        assertEquals(4, grade(200, 120));
    }
}
