/*
 * Opens the kit trend page for a logged-in user and checks that its WebView loads the statistics
 * page for that user and that the title bar names them. The page gets its people from the stub
 * server, so the test waits on the looper until the WebView has loaded a URL, then checks both the
 * query string and the title.
 */
package com.pelsalio.chealth.ui.fragment.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.pelsalio.chealth.ui.activity.FragRoute;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The kit trend page: the people the server names, the first one's statistics page. */
@RunWith(RobolectricTestRunner.class)
public class UserKitTrendFmTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    private final HealthServer server = rule.server;

    @Test
    public void showsTheStatisticsOfTheFirstPerson() {
        User user = LoggedIn.as(server, "13800138111");
        Activity from = Robolectric.buildActivity(FragContainerAty.class).setup().get();
        // Passing null args opens the page without any preselected person, so what it shows comes
        // from the server's list.
        FragContainerAty.startPageWithArgs(from, FragRoute.USER_KIT_TREAND, null);
        FragContainerAty page = Pages.open(shadowOf(from).getNextStartedActivity());
        WebView web = page.findViewById(R.id.wv_detail);
        // The URL is loaded only after the server answers, so the test loops until the WebView
        // shadow records one.
        Loop.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("tongji/index.html?uid=" + user.getId()));
        // The uid appears in the query, and the c parameter at the end is the same id, because the
        // only person here is the logged-in user.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&c=" + user.getId()));
        // For phone 13800138111 the title reads "用户8111", which matches the last four digits of
        // the phone.
        assertEquals("用户8111", ((TextView) page.findViewById(R.id.tv_bar_title)).getText().toString());
    }
}
