/*
 * Checks that TvWheelAdapter shows the unit text on the selected row alone. units() builds each
 * row with getView and joins their tv_unit texts with "|", so with three rows and the unit on the
 * middle one the result is "|kg|". After onItemSelected(0, 2) the unit moves to the third row, and
 * getSelectedValue returns that item's 62.
 */
package com.framework.widget.wheel;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.framework.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TvWheelAdapterTest {

    @Test
    public void theUnitShowsBesideTheSelectedRowOnlyAndMovesWithTheSelection() {
        // The second argument, 1, is the row selected at the start, as the first check expects.
        TvWheelAdapter adapter = new TvWheelAdapter(RuntimeEnvironment.getApplication(), 1,
                new ArrayList<>(Arrays.asList(new WheelItem("60", 60), new WheelItem("61", 61), new WheelItem("62", 62))), "kg");
        FrameLayout wheel = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals("|kg|", units(adapter, wheel));
        adapter.onItemSelected(0, 2);
        assertEquals("||kg", units(adapter, wheel));
        assertEquals(62, adapter.getSelectedValue());
    }

    private static String units(TvWheelAdapter adapter, FrameLayout wheel) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            out.append(i > 0 ? "|" : "").append(((TextView) adapter.getView(i, null, wheel).findViewById(R.id.tv_unit)).getText());
        }
        return out.toString();
    }
}
