package com.pelsalio.chealth.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.ApiStatus;
import com.pelsalio.chealth.bean.User;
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

import java.util.concurrent.atomic.AtomicReference;

import framework.aid.CWHelper;
import framework.android.client.AppClient;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;

/** The partner pages: logged out they ask for login; logged in they open the user's own address. */
@RunWith(RobolectricTestRunner.class)
public class PageLauncherTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    private final HealthServer server = rule.server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent opened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragContainerAty.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T> ResponseCallback<T> into(final AtomicReference<Object> out) {
        return new ResponseCallback<T>() {
            public void onSuccess(T t) {
                out.set(t);
            }

            public void onError(ErrorResult error) {
                out.set(error);
            }

            public void onStart() {
            }

            public void onFinish() {
            }
        };
    }

    @Test
    public void pagesNeedALoginThenOpenTheUsersAddressWithThePageNumber() {
        PageLauncher.open(activity, 14);
        assertEquals(38, opened().getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
        com.pelsalio.chealth.thirdparty.Navigator.open(activity, 8);
        assertEquals(38, opened().getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));

        // Log in by code, as the login page does; the address is fetched after login.
        LoggedIn.as(server, "13900000002");
        Loop.until(() -> !CWHelper.getInstance().getGuahaoUrl().isEmpty());

        com.pelsalio.chealth.launch.PageLauncher.open(activity, 4);
        Intent intent = opened();
        assertEquals(28, intent.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
        assertEquals(CWHelper.getInstance().getGuahaoUrl() + "&page=4",
                intent.getBundleExtra(FragContainerAty.EXTRA_BUNDLE_DATA).getString("CODE_URL"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
