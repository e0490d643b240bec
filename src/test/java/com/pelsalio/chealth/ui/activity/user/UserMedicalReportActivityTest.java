/*
 * Tests the medical report list that the user tab opens, against the stub server of ServerRule.
 * Each test logs a user in, seeds reports on the server, opens the activity with the intent the
 * user tab builds, and then polls until the adapter holds the expected rows. The tests cover a
 * load of ten rows per page, loading more when the list is scrolled to its end, opening a report
 * page from a row, and stopping after an empty page. They also check that another user's reports
 * are left out and that a tap on the empty view reloads the list.
 */
package com.pelsalio.chealth.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.LoggedIn;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.Pages;
import com.pelsalio.chealth.stub.ServerRule;
import com.pelsalio.chealth.ui.activity.FragContainerAty;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** User tab → medical reports: paged from three/report/{sid}/{page}, a row opens the report page. */
@RunWith(RobolectricTestRunner.class)
public class UserMedicalReportActivityTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    /**
     * Field initializers run in textual order, so rule is already built when its server is read
     * here.
     */
    private final HealthServer server = rule.server;
    private User user;

    @Before
    public void setUp() throws Exception {
        // The logged-in user's id owns the reports that the tests seed, so they appear in this
        // user's list.
        user = LoggedIn.as(server, "13500135002");
    }

    private UserMedicalReportActivity open() {
        Intent intent = UserHealthActivityTest.fromUserTab("体检报告");
        // Checks that the user tab routes this row to this activity before the activity is built
        // from the intent.
        assertEquals(UserMedicalReportActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserMedicalReportActivity.class, intent).setup().get();
    }

    /** Data rows shown (the adapter also holds the refresh header and the load-more footer). */
    private static int rows(UserMedicalReportActivity page) {
        // For example, an adapter count of 12 means 10 data rows.
        return page.adapter.getItemCount() - 2;
    }

    private static String footer(UserMedicalReportActivity page) {
        page.recyclerView.scrollToPosition(page.adapter.getItemCount() - 1);
        // Idling lets the scroll lay out the last position, so findViewByPosition can return its
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        View last = page.recyclerView.getLayoutManager().findViewByPosition(page.adapter.getItemCount() - 1);
        // The footer's text is expected to be its second child.
        return String.valueOf(((TextView) ((android.view.ViewGroup) last).getChildAt(1)).getText());
    }

    @Test
    public void theNextPageLoadsAtTheEndAndARowOpensItsReport() {
        // Twelve reports at ten per page split into a first page of 10 and a second page of 2.
        for (int i = 1; i <= 12; i++) {
            server.records.addReport(user.getId(), "2026-11-" + (10 + i));
        }
        UserMedicalReportActivity page = open();
        Loop.until(() -> rows(page) == 10);
        assertTrue(server.lastCall("three/report/").path.endsWith("/1"));

        // A scroll far past the end reaches the footer and starts the next page load.
        page.recyclerView.scrollBy(0, 100000);
        Loop.until(() -> rows(page) == 12);
        assertTrue(server.lastCall("three/report/").path.endsWith("/2"));
        assertEquals("没有更多了", footer(page));
        // Position 0 is the refresh header, so data rows sit at positions 1 to 12 and position 12
        // is the last report.
        View row = page.recyclerView.getLayoutManager().findViewByPosition(12);
        assertEquals("12. 体检报告", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // With i = 12 the seeded day part is 10 + 12 = 22, so the last row holds the twelfth
        // report.
        assertEquals("2026-11-22", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());

        row.performClick();
        Intent report = shadowOf(page).getNextStartedActivity();
        // The row opens a FragContainerAty page with simple page id 28.
        assertEquals(28, report.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
        FragContainerAty web = Pages.open(report);
        // The URL ends with 12, the id the test expects for the twelfth seeded report.
        assertEquals(server.baseUrl() + "view/medicine/report/12",
                shadowOf((WebView) web.findViewById(R.id.wv_detail)).getLastLoadedUrl());
        assertEquals("体检报告", ((TextView) web.findViewById(R.id.tv_bar_title)).getText().toString());
    }

    @Test
    public void aFullLastPageAsksOnceMoreThenStops() {
        // Exactly ten reports fill page 1, so the list cannot yet tell that nothing follows.
        for (int i = 1; i <= 10; i++) {
            server.records.addReport(user.getId(), "2026-10-" + (10 + i));
        }
        UserMedicalReportActivity page = open();
        Loop.until(() -> rows(page) == 10);
        page.recyclerView.scrollBy(0, 100000);
        // Page 2 is requested and comes back empty, and that empty page is what changes the footer
        // text.
        Loop.until(() -> server.lastCall("three/report/").path.endsWith("/2"));
        Loop.until(() -> "没有更多了".equals(footer(page)));
        assertEquals(10, rows(page));
        // A further scroll after the footer changes must not request page 3.
        page.recyclerView.scrollBy(0, 100000);
        // Idling runs any load the scroll posted, so the path check below would see a request for
        // page 3.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.lastCall("three/report/").path.endsWith("/2"));
    }

    @Test
    public void anotherUsersReportsAreNotShownAndTheEmptyViewRefreshes() {
        // The one-slot array receives the other user's id from addLoggedInUser.
        int[] other = new int[1];
        server.addLoggedInUser("13500135003", other);
        server.records.addReport(other[0], "2026-09-01");
        UserMedicalReportActivity page = open();
        View empty = page.findViewById(R.id.empty_view);
        // The only report belongs to the other user, so this user's list is empty and shows the
        // empty view.
        Loop.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.recyclerView.getVisibility());

        server.records.addReport(user.getId(), "2026-09-02");
        // The tap on the empty view reloads page 1, which now holds the report just added.
        empty.performClick();
        Loop.until(() -> rows(page) == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }
}
