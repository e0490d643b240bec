/*
 * Checks that the parser joins records split across receive calls, turns each SFLOAT reading from
 * mol/L into mmol/L labelled by its type letter, and drops records with a non-zero status or an
 * unknown type. Results come back through the default EventBus, which each test joins as a
 * subscriber and leaves in tearDown.
 */
package com.pelsalio.chealth.ble.biochemascii;

import static org.junit.Assert.assertEquals;

import com.pelsalio.chealth.ble.biochem.BiochemResultEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The meter's 13-byte records: the type at [1], status [2], an SFLOAT in mol/L at [10..11]. */
@RunWith(RobolectricTestRunner.class)
public class AsciiBiochemParserTest {
    private final List<String> results = new ArrayList<>();

    /**
     * Each posted event is kept as "type value", so one assertion checks order, label and number
     * together.
     */
    public void onEvent(BiochemResultEvent e) {
        results.add(e.getResultType() + " " + e.getData());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a 13-byte record in which every byte is zero except the type, the status and the
     * SFLOAT's low and high bytes.
     */
    private static byte[] record(char type, int status, int lo, int hi) {
        return new byte[]{0, (byte) type, (byte) status, 0, 0, 0, 0, 0, 0, 0, (byte) lo, (byte) hi, 0};
    }

    @Test
    public void sfloatValuesBecomeMmolPerLitreByType() {
        EventBus.getDefault().register(this);
        AsciiBiochemParser parser = new AsciiBiochemParser(null);
        // Read as the SFLOAT 0xC038, the top four bits 0xC give exponent -4 and the low twelve
        // bits 0x038 give mantissa 56, which is 5.6 once scaled to mmol/L.
        byte[] glu = record('A', 0, 0x38, 0xC0);             // 56 x 10^-4 mol/L
        // Sending the first 8 bytes alone checks that a record cut across two calls is still read
        // as one.
        parser.receive(Arrays.copyOf(glu, 8));
        parser.receive(Arrays.copyOfRange(glu, 8, 13));
        // 0xB1F4 has exponent -5 and mantissa 0x1F4 = 500, so 0.005 mol/L, which the expected list
        // shows as RESULT_CHOL 5.0.
        parser.receive(record('a', 0, 0xF4, 0xB1));          // 500 x 10^-5
        parser.receive(record('Q', 0, 0x28, 0xB0));          // 40 x 10^-5
        parser.receive(record('A', 0, 0x2C, 0xD1));          // 300 x 10^-3: 300 mmol/L
        parser.receive(record('A', 1, 0x38, 0xC0));          // status not 0: dropped
        parser.receive(record('B', 0, 0x38, 0xC0));          // unknown type: dropped
        assertEquals(Arrays.asList("RESULT_GLU 5.6", "RESULT_CHOL 5.0", "RESULT_UA 0.4", "RESULT_GLU 300.0"), results);
    }
}
