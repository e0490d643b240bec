/*
 * Shows TabMainMediFm in MainTabsTest.Host with a user logged in, and drives the tab's WebView
 * bridge, the search pages and the partner grid. Each test casts the Maitian interface registered
 * on the tab's WebView to JsCallback and calls it directly, in place of script on the page. open
 * checks the route of the last started intent and replays it in a container activity, and shown
 * returns that container's fragment in main_content. Each test follows one chain of started
 * activities and asserts on the URL or server path it reaches at the end.
 */
package com.pelsalio.chealth.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.callback.JsCallback;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.LoggedIn;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.Pages;
import com.pelsalio.chealth.stub.ServerRule;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import framework.aid.CWHelper;

/**
 * The Medicine tab logged in: its page's "Maitian" actions open the search page, whose field opens
 * the medicine search (served by the stand-in); a scanned code opens the medicine by code.
 */
@RunWith(RobolectricTestRunner.class)
public class TabMainMediFmTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    private final HealthServer server = rule.server;

    @Before
    public void setUp() throws Exception {
        // LoggedIn signs in as this phone number against the server before each test, so the tab
        // runs in its logged-in state.
        LoggedIn.as(server, "13500135000");
    }

    /**
     * The activity that hosts the tab; showTab sets it, and open and partnerUrl read what it
     * started.
     */
    private MainTabsTest.Host host;

    private TabMainMediFm showTab() {
        TabMainMediFm tab = new TabMainMediFm();
        host = MainTabsTest.Host.showing(tab);
        return tab;
    }

    /** Opens in the page host the intent the last tap started from activity, checking its route. */
    private static FragContainerAty open(Activity from, FragRoute route) {
        // getNextStartedActivity removes the intent it returns, so each open uses up one started
        // activity; a second call for the same tap would get null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(route.getId(), intent.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
        return Pages.open(intent);
    }

    private static Fragment shown(FragContainerAty page) {
        return page.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void pageActionOpensSearchPageWhoseFieldSearchesMedicines() {
        TabMainMediFm tab = showTab();
        WebView web = tab.getView().findViewById(R.id.wv_detail);
        JsCallback bridge = (JsCallback) shadowOf(web).getJavascriptInterface("Maitian");
        // Calling jstofl with false and a URL makes the host start the APP_MEDI_SEARCH page, which
        // shows that URL.
        bridge.jstofl(false, "http://127.0.0.1/medi/search.html");

        FragContainerAty searchPage = open(host, FragRoute.APP_MEDI_SEARCH);
        WebView searchWeb = shown(searchPage).getView().findViewById(R.id.wv_detail);
        assertEquals("http://127.0.0.1/medi/search.html", shadowOf(searchWeb).getLastLoadedUrl());
        // Clicking the search field on that page opens a separate search box page, on route
        // BOX_MEDI_SEARCH.
        searchPage.findViewById(R.id.et_search).performClick();

        FragContainerAty search = open(searchPage, FragRoute.BOX_MEDI_SEARCH);
        EditText field = search.findViewById(R.id.et_search);
        field.setText("胶囊");
        // onEditorAction with IME_ACTION_SEARCH submits the text the same way the keyboard's
        // search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.listView);
        Loop.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // The typed text appears in the path percent-encoded as UTF-8, followed by page 1.
        assertEquals("medicine/search/%E8%83%B6%E5%9B%8A/1", server.lastCall("medicine/search").path);
        // Measuring with 0,0 and laying out at 1080 by 1920 creates the row views, so
        // getChildAt(0) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView first = list.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("阿莫西林胶囊", first.getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        FragContainerAty urlPage = open(search, FragRoute.APP_URL_SHOW);
        // Clicking the first result opens APP_URL_SHOW with the medicine's page URL, which is
        // built from its code.
        assertEquals("http://127.0.0.1/medi/6901234567892.html", shown(urlPage).getArguments().getString("CODE_URL"));
    }

    @Test
    public void scannedCodeOpensTheMedicineByCode() {
        TabMainMediFm tab = showTab();
        WebView web = tab.getView().findViewById(R.id.wv_detail);
        ((JsCallback) shadowOf(web).getJavascriptInterface("Maitian")).jstosm(false, "");
        Intent scan = shadowOf(host).getNextStartedActivity();
        assertTrue(scan.getComponent().getClassName().endsWith("CaptureActivity"));

        // Request code 7 and the CODE_RESULT extra feed a scan result straight into the fragment,
        // which then opens BOX_MEDI_DETAIL for that code.
        tab.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("CODE_RESULT", "6934567890124"));
        FragContainerAty detail = open(host, FragRoute.BOX_MEDI_DETAIL);
        TextView title = detail.findViewById(R.id.tv_title);
        // The title fills in only after the medicine-info request returns, hence the wait before
        // reading it.
        Loop.until(() -> title.getText().length() > 0);
        assertEquals("阿司匹林肠溶片", title.getText().toString());
        assertEquals("拜耳医药", ((TextView) detail.findViewById(R.id.tv_subtitle)).getText().toString());
        assertEquals("medicine/medicine-info/6934567890124", server.lastCall("medicine/medicine-info").path);
    }

    @Test
    public void gridCellsAndTheVipImageOpenTheirPartnerPages() {
        TabMainMediFm tab = showTab();
        // The grid's links depend on CWHelper's guahao URL, so the test waits until it is
        // non-empty before clicking.
        Loop.until(() -> !CWHelper.getInstance().getGuahaoUrl().isEmpty());
        AdapterView<?> grid = tab.getView().findViewById(R.id.gv_guahao);
        // Grid cells 0 to 3 give page parameters 1, 4, 5 and 6; the VIP image gives 10.
        int[] pages = {1, 4, 5, 6};
        for (int cell = 0; cell < 4; cell++) {
            grid.performItemClick(null, cell, cell);
            assertTrue(partnerUrl().endsWith("page=" + pages[cell]));
        }
        tab.getView().findViewById(R.id.iv_vip).performClick();
        assertTrue(partnerUrl().endsWith("page=10"));
    }

    /**
     * Takes the next intent started from host, checks that it targets APP_URL_SHOW and returns its
     * CODE_URL.
     */
    private String partnerUrl() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(FragRoute.APP_URL_SHOW.getId(), intent.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
        return intent.getBundleExtra(FragContainerAty.EXTRA_BUNDLE_DATA).getString("CODE_URL");
    }
}
