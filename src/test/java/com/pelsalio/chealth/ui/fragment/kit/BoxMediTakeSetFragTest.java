/*
 * Drives the medicine reminder page for one box compartment, which the page arguments give as
 * CODE_BOX and a box id. The first test uses no server: it follows the cycle row to the weekday
 * page, returns the chosen days by hand and checks that saving is refused. The second test starts
 * its own stub server, sets chealth.api to it and undoes each step in finally, because that flow
 * looks the scanned code up on the server.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import static com.pelsalio.chealth.stub.Pages.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * A compartment's reminder page: the dose-cycle row opens the weekday page, whose choice comes
 * back as day numbers; saving needs the box connected.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxMediTakeSetFragTest {

    @Test
    public void cycleIsChosenOnTheWeekdayPageAndSavingNeedsTheBox() {
        Activity from = Robolectric.buildActivity(FragContainerAty.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("CODE_BOX", 2);
        args.putString("CODE_ID", "C8:FD:19:00:00:03");
        FragContainerAty.startPageWithArgs(from, FragRoute.BOX_MEDI_TAKE_SET, args);
        FragContainerAty page = open(shadowOf(from).getNextStartedActivity());

        // Rows of the tb_medi table are found by integer tag, and tag 3 is the cycle row.
        page.findViewById(R.id.tb_medi).findViewWithTag(3).performClick();       // 服药周期
        ShadowActivity.IntentForResult cycleIntent = shadowOf(page).getNextStartedActivityForResult();
        // With no cycle chosen yet, the page passes all seven day numbers, 0 to 6.
        assertEquals("0,1,2,3,4,5,6", cycleIntent.intent.getBundleExtra(FragContainerAty.EXTRA_BUNDLE_DATA).getString("CODE_DATA"));
        FragContainerAty cycle = open(cycleIntent.intent);
        ListView days = cycle.findViewById(R.id.listView);
        // Waits until the list has checked the items for the passed-in days, so the clicks below
        // start from that state.
        com.pelsalio.chealth.stub.Loop.until(() -> days.getCheckedItemCount() == 8);   // 每天 and the seven days
        days.performItemClick(days, 0, 0);
        cycle.findViewById(R.id.lin_header).performClick();              // 每天 off: none
        // A position is one past its day number: position 2 comes back as day 1 and position 4 as
        // day 3, which gives "1,3".
        days.performItemClick(days, 2, 0);                               // 周一
        days.performItemClick(days, 4, 0);                               // 周三
        cycle.findViewById(R.id.tv_bar_right).performClick();
        assertTrue(cycle.isFinishing());
        Intent result = shadowOf(cycle).getResultIntent();
        assertEquals("1,3", result.getStringExtra("intro"));

        // Handing the result back makes the page turn the day numbers into weekday names for the
        // row's subtitle.
        shadowOf(page).receiveResult(cycleIntent.intent, Activity.RESULT_OK, result);
        android.widget.TextView cycleSub = page.findViewById(R.id.tb_medi).findViewWithTag(3).findViewById(R.id.tv_content);
        assertEquals("周一,周三", cycleSub.getText().toString());

        page.findViewById(R.id.tv_bar_right).performClick();             // no box connected
        assertEquals("药盒未连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void medicineScannedOnTheNamePageFillsTheName() throws Exception {
        com.pelsalio.chealth.stub.HealthServer server = new com.pelsalio.chealth.stub.HealthServer();
        // Sets chealth.api to the value start returns before any login or page opens, so later
        // requests reach this server.
        System.setProperty("chealth.api", server.start());
        try {
            com.pelsalio.chealth.stub.LoggedIn.as(server, "13800138222");
            Activity from = Robolectric.buildActivity(FragContainerAty.class).setup().get();
            Bundle args = new Bundle();
            args.putInt("CODE_BOX", 1);
            args.putString("CODE_ID", "C8:FD:19:00:00:04");
            FragContainerAty.startPageWithArgs(from, FragRoute.BOX_MEDI_TAKE_SET, args);
            FragContainerAty page = open(shadowOf(from).getNextStartedActivity());
            page.findViewById(R.id.item_name).performClick();
            FragContainerAty names = open(shadowOf(page).getNextStartedActivityForResult().intent);

            names.findViewById(R.id.btn_scan).performClick();
            Intent scan = shadowOf(names).getNextStartedActivity();
            // A scan result carrying a barcode makes the name page look the code up and then
            // finish.
            shadowOf(names).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("CODE_RESULT", "6956789012346"));
            com.pelsalio.chealth.stub.Loop.until(names::isFinishing);
            android.widget.TextView name = page.findViewById(R.id.item_name).findViewById(R.id.tv_content);
            // The name lands in the reminder page's name row; the expected text is the medicine
            // the stub returns for this code.
            assertEquals("硝苯地平控释片", name.getText().toString());
        } finally {
            // Cleanup runs even when the test fails: it logs out and releases the database before
            // it clears the property and stops the server.
            framework.aid.CWHelper.getInstance().logout();
            com.pelsalio.chealth.db.DBHelper.getInstance().release();
            System.clearProperty("chealth.api");
            server.stop();
        }
    }
}
