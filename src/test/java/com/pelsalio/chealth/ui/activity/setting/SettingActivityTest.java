/*
 * Robolectric tests of SettingActivity with a logged-in user. tap() clicks a row by adapter
 * position and returns the intent it started, so each test can check the pages opened, the toasts,
 * the logout confirmation and the update check against the stub server. setUp builds the activity
 * and idles the main looper so the list's rows exist before any tap.
 */
package com.pelsalio.chealth.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelsalio.chealth.R;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import framework.aid.CWHelper;

/** The settings list: each row's page or action, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    private final HealthServer server = rule.server;
    /**
     * Set in setUp and shared by tap() and every test.
     */
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        LoggedIn.as(server, "13700137000");
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row at adapter position row (spacers included) and returns the screen it opened. */
    private Intent tap(int row) {
        RecyclerView list = settings.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // rows already on screen after setUp can be tapped this way.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Idling lets a click handler that posts to the main thread start its activity before the
        // queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the row starts nothing, as with row 7, whose result is ignored.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsPage() {
        Intent about = tap(0);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("http://www.site.example/html/about.html", shadowOf(page.webView).getLastLoadedUrl());

        // Row 1 opens the simple page container, identified by the SIMPLE_PAGE extra 25.
        assertEquals(25, tap(1).getIntExtra("SIMPLE_PAGE", 0));
        Intent faq = tap(3);
        assertEquals(FAQActivity.class.getName(), faq.getComponent().getClassName());
        assertTrue(faq.getStringExtra("url").contains("question/index.html?uid=" + CWHelper.getInstance().getSessionId()));
        assertEquals(FeedBackActivity.class.getName(), tap(4).getComponent().getClassName());
        // Row 7 starts no screen; only its toast is checked.
        tap(7);
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheUserAndReopensTheMainScreen() {
        // Row 9 shows a confirmation dialog, and its positive button does the logout.
        tap(9);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CWHelper.getInstance().isLoggedIn());
        assertEquals(null, CWHelper.getInstance().getUser());
        assertTrue(settings.isFinishing());
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.pelsalio.chealth.ui.activity.MainActivity", main.getComponent().getClassName());
        // The main screen is reopened with Main_type 4.
        assertEquals(4, main.getIntExtra("Main_type", -1));
    }

    @Test
    public void checkForUpdateGivesBothAnswers() {
        tap(5);
        // The first check runs with no published version, so its answer is the toast saying the
        // app is current.
        assertTrue(ShadowToast.showedToast("正在检查更新…"));
        Loop.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Publishing version 2 makes the second check answer with a dialog whose positive button
        // opens the download URL through a view intent.
        server.account().publishVersion(2, "http://127.0.0.1/chealth-2.apk");
        tap(5);
        // The answer arrives asynchronously, so the test waits until the latest dialog is a
        // MaterialDialog that is showing.
        Loop.until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://127.0.0.1/chealth-2.apk", web.getDataString());
    }
}
