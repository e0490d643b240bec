/*
 * Opens partner pages through three launchers against the HealthServer that ServerRule runs,
 * reading each started intent from the Activity's shadow. Logged out, two launchers open
 * FragContainerAty with simple page 38. After LoggedIn.as and a wait for CWHelper's stored
 * address, the launch package's PageLauncher opens simple page 28 with CODE_URL set to that
 * address plus "&page=" and the page number.
 */
package com.pelsalio.chealth.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.LoggedIn;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.ServerRule;
import com.pelsalio.chealth.ui.activity.FragContainerAty;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import framework.aid.CWHelper;

/** The partner pages: logged out they ask for login; logged in they open the user's own address. */
@RunWith(RobolectricTestRunner.class)
public class PageLauncherTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    /**
     * Field initialisers run in order, so rule must be declared above this line for rule.server to
     * exist here.
     */
    private final HealthServer server = rule.server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Takes the next started activity and fails unless it is FragContainerAty; each call uses up
     * one intent.
     */
    private Intent opened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragContainerAty.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pagesNeedALoginThenOpenTheUsersAddressWithThePageNumber() {
        PageLauncher.open(activity, 14);
        assertEquals(38, opened().getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
        com.pelsalio.chealth.thirdparty.Navigator.open(activity, 8);
        assertEquals(38, opened().getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));

        // Log in by code, as the login page does; the address is fetched after login.
        LoggedIn.as(server, "13900000002");
        // The address comes from a request sent after login, so the main looper runs until it is
        // non-empty.
        Loop.until(() -> !CWHelper.getInstance().getGuahaoUrl().isEmpty());

        com.pelsalio.chealth.launch.PageLauncher.open(activity, 4);
        Intent intent = opened();
        assertEquals(28, intent.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
        assertEquals(CWHelper.getInstance().getGuahaoUrl() + "&page=4",
                intent.getBundleExtra(FragContainerAty.EXTRA_BUNDLE_DATA).getString("CODE_URL"));
        // The logged-in launch started no second activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
