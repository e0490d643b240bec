package com.pelsalio.chealth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.framework.widget.DataView;
import com.google.gson.JsonObject;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.db.DeviceConnectDb;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.ui.service.OxtService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The oximeter screen, its device played over the FFF0/FFF4 notifications. */
@RunWith(RobolectricTestRunner.class)
public class OxtActivityTest {
    static final String MAC = "AA:BB:CC:DD:EE:08";
    @Rule
    public final MeterRig rig = new MeterRig();

    /**
     * Each visible oxt_data tile as "top bottom"; visible() skips hidden views, so only the shown
     * tab's tiles count.
     */
    private List<String> tiles() {
        List<String> out = new ArrayList<>();
        for (View v : rig.visible(R.id.oxt_data)) {
            out.add(((DataView) v).getTopText() + " " + ((DataView) v).getBottomText());
        }
        return out;
    }

    /**
     * An 11-byte notification with SpO2 at 8, pulse at 9 and the error flag at 10, the rest zero;
     * send() narrows each int to a byte, so a pulse of 135 goes out as -121.
     */
    private static int[] reading(int spo2, int pulse, int error) {
        int[] f = new int[11];
        f[8] = spo2;
        f[9] = pulse;
        f[10] = error;
        return f;
    }

    /** Found, connected and a reading of SpO2 97 and pulse 135 shown. */
    private void measure() {
        rig.open(OxtActivity.class);
        rig.hear(MAC, "Samo4 pulse oximeter");
        // Connecting is complete once the device is stored under its advertised name.
        rig.meterConnects(MAC, "fff0", "fff4", "fff2",
                () -> DeviceConnectDb.openDatabase().existsByName("Samo4 pulse oximeter"));
        rig.send(reading(97, 135, 0));
        // The test waits for the pulse tile instead of asserting at once.
        Loop.until(() -> tiles().contains("脉率(次/分钟) 135"));
    }

    @Test
    public void theBluetoothTipsPageOpensItWithTwoTabsAndEmptyTiles() {
        // The tips page of type 8 scans for the oximeter and opens the screen when it is heard.
        BluetoothTipsActivity tips = Robolectric.buildActivity(BluetoothTipsActivity.class,
                new Intent().putExtra(BluetoothTipsActivity.EXTRA_TYPE, 8)).setup().get();
        rig.hear(MAC, "Samo4 pulse oximeter");
        Intent next = shadowOf(tips).getNextStartedActivity();
        assertEquals(OxtActivity.class.getName(), next.getComponent().getClassName());
        // Stored in rig.screen so title(), tabs() and stop() act on this screen.
        rig.screen = Robolectric.buildActivity(OxtActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("血氧", rig.title());
        assertEquals(Arrays.asList("测量", "记录"), rig.tabs());
        // Both tiles show 0 until a reading arrives.
        Loop.until(() -> tiles().size() == 2);
        assertEquals(Arrays.asList("血氧饱和度 0", "脉率(次/分钟) 0"), tiles());
    }

    @Test
    public void theOximeterIsSavedAndItsReadingShownUnsigned() {
        measure();
        assertEquals(MAC, DeviceConnectDb.openDatabase().findAddressByName("Samo4 pulse oximeter"));
        // A pulse above 127 shows as it is, not negative.
        assertEquals(Arrays.asList("血氧饱和度 97%", "脉率(次/分钟) 135"), tiles());
        // A notification too short for a reading is ignored.
        rig.send(new int[4]);
        assertEquals(Arrays.asList("血氧饱和度 97%", "脉率(次/分钟) 135"), tiles());
    }

    @Test
    public void anErrorFrameEndsTheReadingWhichIsUploadedAndTheHistoryRefreshes() {
        measure();
        // A frame with the error byte set to 1.
        rig.send(reading(0, 0, 1));
        assertEquals("血氧仪测量出错，请重新测量", ShadowToast.getTextOfLatestToast());
        // The upload runs in the OxtService the screen started, so the test runs it.
        rig.runStartedService(OxtService.class);
        Loop.until(() -> rig.server.meters.recordsOf(rig.uid, "xueyang").size() == 1);
        JsonObject up = rig.server.meters.recordsOf(rig.uid, "xueyang").get(0).getAsJsonObject();
        assertEquals("97", up.get("baohedu").getAsString());
        assertEquals("135", up.get("mailv").getAsString());
        // The service's "OXT" message made the host reload the (hidden) history tab.
        rig.tab(1);
        Loop.until(() -> rig.rows().size() == 1);
    }

    @Test
    public void theHistoryTabListsNewestFirst() {
        // The older record is added first; the newer one (98, 64) is expected in the first row.
        rig.server.meters.add(rig.uid, "xueyang", MeterRig.record(1700000000L, "baohedu", "95", "mailv", "70"));
        rig.server.meters.add(rig.uid, "xueyang", MeterRig.record(1700000600L, "baohedu", "98", "mailv", "64"));
        rig.open(OxtActivity.class);
        rig.tab(1);
        Loop.until(() -> rig.rows().size() == 2);
        // The row's text is the failure message, so a failure shows what the row held.
        assertTrue(rig.rows().get(0), rig.rows().get(0).contains("98%") && rig.rows().get(0).contains("64"));
        assertTrue(rig.rows().get(1), rig.rows().get(1).contains("95%"));
    }
}
