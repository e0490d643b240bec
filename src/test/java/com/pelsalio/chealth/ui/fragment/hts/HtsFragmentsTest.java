/*
 * Logs a user in against the stub health server, shows the home tab in a test host and checks the
 * three report-area children through their tagged fragments. Each test seeds the server records
 * first and then opens the home tab, because the children load from the server when they are
 * shown. Loop.until polls until the asynchronous load lands, and Pages.layout lays out the home
 * view so list rows exist before they are read.
 */
package com.pelsalio.chealth.ui.fragment.hts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api2.ApiClient;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.LoggedIn;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.Pages;
import com.pelsalio.chealth.stub.ServerRule;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.fragment.MainTabsTest;
import com.pelsalio.chealth.ui.fragment.TabMainHomeFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home tab, logged in: the report area's report, health and guide tabs. */
@RunWith(RobolectricTestRunner.class)
public class HtsFragmentsTest {

    /**
     * The rule is declared before server so it is set first: fields initialise in declaration
     * order, and server reads rule.server during construction.
     */
    @Rule
    public final ServerRule rule = new ServerRule();
    private final HealthServer server = rule.server;
    private User user;
    private MainTabsTest.Host host;
    private View home;

    @Before
    public void setUp() throws Exception {
        // Each test starts with a fresh logged-in user, and that user's id keys the records the
        // tests add.
        user = LoggedIn.as(server, "13500135004");
    }

    private void openHome() {
        TabMainHomeFragment tab = new TabMainHomeFragment();
        // host and home are filled only here, so tab, tap and opened may be used only after
        // openHome has run.
        host = MainTabsTest.Host.showing(tab);
        home = tab.getView();
    }

    /** Taps a report-area tab (the tap's debounce clears on the next idle). */
    private void tap(int id) {
        home.findViewById(id).performClick();
        // Idling the main looper runs the posted work, so the tab switch has happened by the time
        // tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown child of the report area ("1" report, "2" health, "3" guide). */
    private View tab(String tag) {
        // Goes through the host's first fragment, the home tab, to its child manager. A tag that
        // has never been shown gives null, and the getView call then throws.
        return host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    private Bundle opened() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The started page must carry route 28 in EXTRA_SIMPLE_PAGE; the default -1 would mean the
        // extra was absent.
        assertEquals(28, intent.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
        return intent.getBundleExtra(FragContainerAty.EXTRA_BUNDLE_DATA);
    }

    @Test
    public void reportTabListsTheReportsAndARowOpensItsPage() {
        String rid = server.records.addReport(user.getId(), "2026-12-01");
        server.records.addReport(user.getId(), "2026-12-08");
        openHome();
        // The report child is tag "1" and is the one shown at first, so no tap is needed to reach
        // it.
        RecyclerView list = tab("1").findViewById(R.id.hts_report_recyclerView);
        Loop.until(() -> list.getAdapter().getItemCount() == 3);   // two rows and the load-more footer
        Pages.layout(home);
        // The first row shows the time of the first report added.
        assertEquals("2026-12-01", ((TextView) list.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());

        list.getChildAt(0).performClick();
        Bundle args = opened();
        assertEquals("体检报告", args.getString("CODE_TITLE"));
        // The page URL is the report base URL with the id returned by addReport appended.
        assertEquals(ApiClient.getReportUrl() + rid, args.getString("CODE_URL"));
        assertEquals(true, args.getBoolean("CODE_SHARE"));
    }

    @Test
    public void healthTabTagOpensTheMetricsTrendPage() {
        openHome();
        tap(R.id.home_tab_health_v);
        // Switching to the health tab hides the report child rather than removing it, so tag "1"
        // still resolves.
        assertEquals(View.GONE, tab("1").getVisibility());
        ViewGroup tags = tab("2").findViewById(R.id.hts_health_fl);
        // The health child holds twenty tags. Index 1 is the 血糖 tag, which this test taps next.
        assertEquals(20, tags.getChildCount());
        assertEquals("血糖", ((TextView) tags.getChildAt(1)).getText().toString());

        tags.getChildAt(1).performClick();
        Bundle args = opened();
        assertEquals("血糖趋势", args.getString("CODE_TITLE"));
        assertEquals(ApiClient.getXuetangSessionUrl(), args.getString("CODE_URL"));
        assertEquals(true, args.getBoolean("CODE_TYPE"));
    }

    @Test
    public void guideTabShowsTheFindingsWithTheirSections() {
        // The arguments after the name fill the description, the symptom and the health advice.
        // The rest stay null, and the visibility checks below rely on that.
        server.records.addGuide(user.getId(), "尿酸偏高", "血尿酸高于正常值", "关节疼痛", "少吃高嘌呤食物", null, null, null);
        openHome();
        tap(R.id.home_tab_guide_v);
        RecyclerView list = tab("3").findViewById(R.id.hts_report_recyclerView);
        Loop.until(() -> list.getAdapter().getItemCount() == 1);
        Pages.layout(home);
        View item = list.getChildAt(0);
        assertEquals("尿酸偏高", ((TextView) item.findViewById(R.id.item_hg_name_tv)).getText().toString());
        assertEquals("少吃高嘌呤食物", ((TextView) item.findViewById(R.id.item_hg_health_detail_tv)).getText().toString());
        // The symptom section shows because a symptom was given, and the oral section hides
        // because its value is null.
        assertEquals(View.VISIBLE, item.findViewById(R.id.item_hg_symptom_title_tv).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.item_hg_oral_title_tv).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.item_hg_divider_v).getVisibility());
    }

    @Test
    public void withNothingOnFileTheTipShowsAndATapOnItRetries() {
        openHome();
        View reportTip = tab("1").findViewById(R.id.hts_tips_iv);
        // With no records on the server, the report child swaps its list for the tip image.
        Loop.until(() -> reportTip.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab("1").findViewById(R.id.hts_report_recyclerView).getVisibility());

        tap(R.id.home_tab_guide_v);
        View guideTip = tab("3").findViewById(R.id.hts_tips_iv);
        Loop.until(() -> guideTip.getVisibility() == View.VISIBLE);
        // The guide record is added only after the tip appears, so the tap on the tip is what
        // loads it.
        server.records.addGuide(user.getId(), "血压偏高", "收缩压偏高", null, null, null, null, null);
        guideTip.performClick();
        Loop.until(() -> guideTip.getVisibility() == View.GONE);
        // One guide record gives exactly one item, so the guide list counts no load-more footer
        // here, unlike the report list's three for two rows.
        assertEquals(1, ((RecyclerView) tab("3").findViewById(R.id.hts_report_recyclerView)).getAdapter().getItemCount());
    }
}
