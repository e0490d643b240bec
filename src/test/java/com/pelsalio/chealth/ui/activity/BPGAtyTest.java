/*
 * Drives the blood-pressure screen end to end. DeviceRig starts the app with a server and a
 * monitor, the Home tile opens BPGAty, and frames sent through the rig play the meter's side. The
 * tests check the tab bar, the live readings and grade, the saved and uploaded record, error
 * frames, the history list and the trend page. Each test gets a fresh screen from open and stops
 * the rig in close.
 */
package com.pelsalio.chealth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Bp;
import com.pelsalio.chealth.db.BpHistoryDao;
import com.pelsalio.chealth.stub.Loop;

import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The blood-pressure screen, opened by the Home tile of the monitor the user has. */
@RunWith(RobolectricTestRunner.class)
public class BPGAtyTest {
    static final String MAC = "AA:BB:CC:DD:EE:04";
    private final DeviceRig rig = new DeviceRig();
    private BPGAty bp;

    @Before
    public void open() throws Exception {
        rig.start(1, MAC, "YY-BP01", 4);
        rig.tapHomeTile(4);
        bp = rig.next(BPGAty.class);
        // Waits until the status text reads 已连接, so that frames sent by the tests reach a
        // connected meter.
        rig.meterConnects(MAC, "fff0", "fff2", "fff1", () -> text(R.id.tv_connect_status).equals("已连接"));
    }

    @After
    public void close() {
        rig.stop();
    }

    private String text(int id) {
        return ((TextView) bp.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the i-th child of the tab indicator and runs the main looper so that the tab's page
     * is shown before any assertion.
     */
    private void tab(int i) {
        ((ViewGroup) bp.findViewById(R.id.tabmain_indicator)).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A 24-byte frame led by 0xFF with systolic at [10], diastolic at [11] and pulse at [12],
     * every other byte zero. A value above 127, such as 150, is stored as a negative byte and must
     * still show as 150.
     */
    private byte[] result(int sys, int dia, int pulse) {
        byte[] f = new byte[24];
        f[0] = (byte) 0xFF;
        f[10] = (byte) sys;
        f[11] = (byte) dia;
        f[12] = (byte) pulse;
        return f;
    }

    @Test
    public void threeTabsTitledAndTheRightItemOnlyOnTheFirst() {
        assertEquals("血压计", text(R.id.tv_bar_title));
        // There are three tabs; the bar's right item is hidden on tab 1 and shown again on tab 0.
        assertEquals(3, ((ViewGroup) bp.findViewById(R.id.tabmain_indicator)).getChildCount());
        tab(1);
        assertEquals(View.GONE, bp.findViewById(R.id.tv_bar_right).getVisibility());
        tab(0);
        assertEquals(View.VISIBLE, bp.findViewById(R.id.tv_bar_right).getVisibility());
    }

    @Test
    public void aMeasurementShowsValuesGradeAndIsSaved() {
        View start = bp.findViewById(R.id.btn_bc_survery);
        assertTrue(start.isEnabled());
        // Starting a measurement disables the button until a result or error frame arrives, and
        // later assertions check that it is enabled again.
        start.performClick();
        assertTrue(!start.isEnabled());
        // The 7-byte 0x81 frame and the 6-byte 0x84 frame change the survey title in turn.
        rig.send(0xFE, 0x81, 0, 0, 0, 0, 0);
        assertEquals("血压即将开始测量", text(R.id.tv_survey_title));
        rig.send(0xFE, 0x84, 0, 0, 0, 0);
        assertEquals("血压测量中...", text(R.id.tv_survey_title));
        // 150/95: a systolic above 127 is graded unsigned (mild hypertension), high above low.
        rig.send(result(150, 95, 72));
        assertEquals("150", text(R.id.tv_pressure_h));
        assertEquals("95", text(R.id.tv_pressure_l));
        assertEquals("72", text(R.id.tv_heart));
        assertEquals("轻度高血压", text(R.id.tv_bc_status));
        assertEquals(View.VISIBLE, bp.findViewById(R.id.view_data).getVisibility());
        // The record is saved outside the frame handling, so the looper runs until the first page
        // holds it. Its data grade of 2 matches the grade the parser test gives 150/95.
        Loop.until(() -> BpHistoryDao.openDatabase().listPage(0).size() == 1);
        Bp saved = BpHistoryDao.openDatabase().listPage(0).get(0);
        assertEquals(150, saved.gethPressure());
        assertEquals(95, saved.getlPressure());
        assertEquals(2, saved.getDataExp());
        assertTrue(start.isEnabled());
    }

    @Test
    public void anErrorFrameShowsItsMessageAndAnUnknownStatusFrameIsDropped() {
        bp.findViewById(R.id.btn_bc_survery).performClick();
        // 0x99 is dropped, so only the 0x83 frame with code 2 sets the title to bpg_err_2 and
        // re-enables the button.
        rig.send(0xFE, 0x99, 0, 0, 0, 0);
        rig.send(0xFE, 0x83, 0x02, 0, 0, 0);
        assertEquals(bp.getString(R.string.bpg_err_2), text(R.id.tv_survey_title));
        assertTrue(bp.findViewById(R.id.btn_bc_survery).isEnabled());
    }

    @Test
    public void and_p6_5_savedReadingsListNewestFirstWithDayHeadersAndAreUploaded() {
        bp.findViewById(R.id.btn_bc_survery).performClick();
        rig.send(result(118, 76, 66));
        // The upload is checked on the server under three/xueya for the rig's user before the
        // history tab is read.
        Loop.until(() -> rig.server.measurementsOf(rig.uid, "three/xueya").size() == 1);
        JsonObject up = rig.server.measurementsOf(rig.uid, "three/xueya").get(0).getAsJsonObject();
        assertEquals(118, up.get("h_pressure").getAsInt());
        assertEquals(76, up.get("l_pressure").getAsInt());

        tab(1);
        ListView list = bp.findViewById(R.id.listView);
        // The list fills asynchronously, and row 0 is the newest reading.
        Loop.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("高压 118", ((TextView) row.findViewById(R.id.v_pressure_h)).getText().toString());
        assertEquals("低压 76", ((TextView) row.findViewById(R.id.tv_pressure_l)).getText().toString());
        // 118/76 is graded 正常, and as the first row of its day it shows the day header.
        assertEquals("正常", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_header).getVisibility());
    }

    @Test
    public void theTrendTabLoadsThePressurePageOfTheUser() {
        tab(2);
        List<Fragment> frags = bp.getSupportFragmentManager().getFragments();
        WebView web = null;
        // Searches the fragments for the one whose view holds wv_detail, since the trend page is
        // hosted in a fragment of the tab.
        for (Fragment f : frags) {
            if (f.getView() != null && f.getView().findViewById(R.id.wv_detail) != null) {
                web = f.getView().findViewById(R.id.wv_detail);
            }
        }
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL must point at pressure/index.html and carry this user's uid.
        assertTrue(url, url.contains("pressure/index.html?") && url.contains("uid=" + rig.uid));
    }
}
