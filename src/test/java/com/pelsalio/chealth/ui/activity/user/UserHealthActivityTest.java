/*
 * Robolectric test of the route from the User tab to the health trends. fromUserTab hosts
 * TabUserFragment in MainTabsTest.Host and taps a row by its text, and the trends page is built
 * from the started intent. Tapping its rows then starts FragContainerAty with page ids 28 and 37.
 * The page for 28 is opened through Pages.open and must load the pulse-rate session URL on the
 * stub server, with the matching title. tap() is static, so the same text-based row lookup works
 * on any RecyclerView.
 */
package com.pelsalio.chealth.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api2.ApiClient;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.LoggedIn;
import com.pelsalio.chealth.stub.Pages;
import com.pelsalio.chealth.stub.ServerRule;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.fragment.MainTabsTest;
import com.pelsalio.chealth.ui.fragment.TabUserFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** User tab → health trends → a trend opens its session page (route 28), the medicine row the kit trend (37). */
@RunWith(RobolectricTestRunner.class)
public class UserHealthActivityTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    private final HealthServer server = rule.server;

    @Before
    public void setUp() throws Exception {
        LoggedIn.as(server, "13500135001");
    }

    /** Taps the User tab's row with this text; returns the screen it starts. */
    static Intent fromUserTab(String row) {
        // The host activity from MainTabsTest only holds the fragment.
        MainTabsTest.Host host = Robolectric.buildActivity(MainTabsTest.Host.class).setup().get();
        Fragment tab = new TabUserFragment();
        // commitNow attaches the fragment synchronously, so getView() is not null on the following
        // lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        tap((RecyclerView) tab.getView().findViewById(R.id.recyclerView), row);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void tap(RecyclerView list, String text) {
        // A RecyclerView has no children until it is measured and laid out; 1080 by 3000 px gives
        // room for the rows, and rows below that height are never searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_message);
            // contentEquals compares with any CharSequence, including spanned text, where
            // String.equals would fail.
            if (tv != null && text.contentEquals(tv.getText())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Reached only when no attached child's tv_message matches, so a missing or renamed row
        // fails the test.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void aTrendRowOpensItsSessionPageAndTheMedicineRowTheKitTrend() {
        Intent trends = fromUserTab("健康趋势");
        assertEquals(UserHealthActivity.class.getName(), trends.getComponent().getClassName());
        UserHealthActivity page = Robolectric.buildActivity(UserHealthActivity.class, trends).setup().get();
        assertEquals("健康趋势", ((TextView) page.findViewById(R.id.tv_bar_title)).getText().toString());

        tap(page.mRecyclerView, "脉率趋势");
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(28, open.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
        FragContainerAty web = Pages.open(open);
        String url = shadowOf((WebView) web.findViewById(R.id.wv_detail)).getLastLoadedUrl();
        // The loaded URL must equal ApiClient's session URL and also point at the stub server with
        // a uid parameter.
        assertEquals(ApiClient.getPulseRateSessionUrl(), url);
        assertTrue(url, url.startsWith(server.baseUrl()) && url.contains("pulse_rate/index.html?uid="));
        assertEquals("脉率趋势", ((TextView) web.findViewById(R.id.tv_bar_title)).getText().toString());
        // The title bar's right button must be visible on this page.
        assertEquals(View.VISIBLE, web.findViewById(R.id.tv_bar_right).getVisibility());

        tap(page.mRecyclerView, "用药趋势");
        assertEquals(37, shadowOf(page).getNextStartedActivity().getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
    }
}
