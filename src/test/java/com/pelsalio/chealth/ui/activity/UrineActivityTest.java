/*
 * Robolectric tests of UrineActivity with its analyser simulated through MeterRig. The screen is
 * opened, the device is heard by MAC and name, it connects over the FFE0 service, and frames are
 * then pushed to it as notifications. One test checks the title and tabs. The others check that a
 * failed frame only shows a toast, that a result frame fills eleven tiles, that the result reaches
 * the stub server as one record, and that the history tab lists it. result() supplies the one
 * valid frame these tests share.
 */
package com.pelsalio.chealth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.db.DeviceConnectDb;
import com.pelsalio.chealth.stub.Loop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The urine analyser screen, its device played over FFE0/FFE1 notifications. */
@RunWith(RobolectricTestRunner.class)
public class UrineActivityTest {
    /**
     * Address used both when the device is heard and when it connects.
     */
    static final String MAC = "AA:BB:CC:DD:EE:07";
    @Rule
    public final MeterRig rig = new MeterRig();

    /**
     * A full result, 17/5/2024 9:45: leu 2, nit 1, ubg 0, pro 5, ph 2, bld 1, sg 3, ket 0, bil 1,
     * glu 4, vc 0; the last byte is the sum of [2..17].
     */
    static int[] result() {
        int[] f = {0x93, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0x8A, 0x98, 0x15, 0xA9, 0x15, 0x41, 0x08, 0x43, 0};
        // f[18] starts at 0 and collects f[2] through f[17]; in this frame those add up to 657.
        for (int i = 2; i < 18; i++) {
            f[18] += f[i];
        }
        // Keeps only the low byte: 657 & 0xFF is 145 (0x91), the value placed in the last slot.
        f[18] &= 0xFF;
        return f;
    }

    /**
     * Collects the tv_data text of the eleven tiles in a fixed order, the same order as the
     * expected lists and the history row.
     */
    private List<String> shown() {
        List<String> out = new ArrayList<>();
        for (int id : new int[]{R.id.dv_leu, R.id.dv_nit, R.id.dv_ubg, R.id.dv_pro, R.id.dv_ph, R.id.dv_bld,
                R.id.dv_sg, R.id.dv_ket, R.id.dv_bil, R.id.dv_glu, R.id.dv_vc}) {
            View dv = rig.screen.get().findViewById(id);
            out.add(((TextView) dv.findViewById(R.id.tv_data)).getText().toString());
        }
        return out;
    }

    private void connect() {
        rig.open(UrineActivity.class);
        rig.hear(MAC, "BLE-EMP-Ui");
        // The short UUIDs name the service, notify and write characteristics; the lambda is the
        // rig's condition for a finished connection, here that the name is stored in
        // DeviceConnectDb.
        rig.meterConnects(MAC, "ffe0", "ffe1", "ffe2",
                () -> DeviceConnectDb.openDatabase().existsByName("BLE-EMP-Ui"));
    }

    @Test
    public void twoTabsUnderTheTitle() {
        rig.open(UrineActivity.class);
        assertEquals("尿液分析仪", rig.title());
        assertEquals(Arrays.asList("测量", "记录"), rig.tabs());
    }

    @Test
    public void aResultFrameFillsTheElevenTilesAndTheFailedFrameOnlyTells() {
        connect();
        rig.send(0x93, 0x8E, 0x05, 0x00, 0x08, 0x07, 0x22, 0x35);
        assertEquals("测量出现问题,请重新测量", ShadowToast.getTextOfLatestToast());
        // The failed frame leaves the first tile at its placeholder.
        assertEquals("--", shown().get(0));
        rig.send(result());
        assertEquals(Arrays.asList("+1", "+", "-", "+4", "6.5", "+-", "1.015", "-", "+1", "+3", "-"), shown());
    }

    @Test
    public void theResultIsUploadedAsOneRecord() {
        connect();
        rig.send(result());
        Loop.until(() -> rig.server.meters.recordsOf(rig.uid, "urinalysis").size() == 1);
        JsonObject up = rig.server.meters.recordsOf(rig.uid, "urinalysis").get(0).getAsJsonObject();
        assertEquals("+4", up.get("pro").getAsString());
        assertEquals("1.015", up.get("sg").getAsString());
        assertEquals(framework.aid.CWHelper.getInstance().getSessionId(), up.get("user_id").getAsString());
    }

    @Test
    public void theHistoryTabShowsTheElevenValuesAndRefreshesAfterAnUpload() {
        connect();
        // Visiting the history tab and returning before the result is sent means the later row
        // proves a refresh after the upload, not just a first load.
        rig.tab(1);
        rig.tab(0);
        rig.send(result());
        rig.tab(1);
        Loop.until(() -> rig.rows().size() == 1);
        assertTrue(rig.rows().get(0), rig.rows().get(0).endsWith("+1|+|-|+4|6.5|+-|1.015|-|+1|+3|-"));
    }
}
