/*
 * Tests the four main tab pages while logged out. Each page is hosted in the minimal Host
 * activity, which HomeTilesTest and TabMainDeviceFmV2Test also use, and is laid out at 1080 by
 * 1920 so list and grid children exist. Each test checks what the page shows and then taps its
 * actions. openedRoute checks that each tap started FragContainerAty and returns the route id,
 * which must be 38, the login page.
 */
package com.pelsalio.chealth.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.ui.activity.FragContainerAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's four tab pages, logged out, each in a plain host (MainActivity hosts them once
 * its Bluetooth base runs): each shows its page, and its actions ask for login first.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * The host is an AppCompatActivity, so the support fragment manager is available.
     */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme must be set before super.onCreate so it applies when the window is built.
            setTheme(R.style.AppTheme_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        /** A new host showing the fragment as its content, once the fragment has loaded. */
        public static Host showing(Fragment tab) {
            Host host = Robolectric.buildActivity(Host.class).setup().get();
            // commitNow adds the fragment at once, so getView is ready when this returns.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            // Idling runs the loads the fragment posted when it started.
            shadowOf(Looper.getMainLooper()).idle();
            return host;
        }
    }

    private Host host;

    private View show(Fragment tab) {
        host = Host.showing(tab);
        View root = tab.getView();
        // Without an explicit measure and layout, the recycler and grid create no child views to
        // inspect or tap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The route id of the page the last tap opened in the page host (38 = login). */
    private int openedRoute() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(FragContainerAty.class.getName(), intent.getComponent().getClassName());
        // If the tap started an intent without the route extra, the result is -1.
        return intent.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1);
    }

    @Test
    public void homeTabShowsTheDeviceTilesAndATileAsksForLogin() {
        View root = show(new TabMainHomeFragment());
        RecyclerView tiles = root.findViewById(R.id.dev_recyclerView);
        // The home tab has seven device tiles.
        assertEquals(7, tiles.getAdapter().getItemCount());
        assertEquals("智能药盒", ((TextView) tiles.getChildAt(0).findViewById(R.id.tv_main_item_dev)).getText());
        // The report area is hidden when logged out; HomeTilesTest sees it shown when logged in.
        assertEquals(View.GONE, root.findViewById(R.id.main_medical_report_view).getVisibility());

        tiles.getChildAt(0).performClick();
        // Even the first tile needs login before it does anything.
        assertEquals(38, openedRoute());
    }

    @Test
    public void homeReportAreaHealthPageShowsItsTwentyTags() {
        View root = show(new com.pelsalio.chealth.ui.fragment.hts.HtsHealthFragment());
        android.view.ViewGroup tags = root.findViewById(R.id.hts_health_fl);
        // The health page holds 20 tag views in its container.
        assertEquals(20, tags.getChildCount());
    }

    @Test
    public void medicineTabLoadsItsPageAndShowsTheServiceGrid() {
        View root = show(new TabMainMediFm());
        WebView web = root.findViewById(R.id.wv_detail);
        // Only the end of the loaded URL is checked, so the base address can change without
        // breaking the test.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("xywy/index.html"));
        GridView grid = root.findViewById(R.id.gv_guahao);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("预约挂号", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_guahao)).getText());

        // Arguments are the view, position 1 and id 1, so the grid's second service is tapped.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(38, openedRoute());
    }

    @Test
    public void shopTabShowsTheCategoryStripAndTheCartAsksForLogin() {
        View root = show(new TabMainMallFrag());
        assertEquals("商城", ((TextView) root.findViewById(R.id.tv_bar_title)).getText());
        assertTrue(root.findViewById(R.id.list_category) != null);

        // The bar's right-hand action is gated behind login.
        root.findViewById(R.id.tv_bar_right).performClick();
        assertEquals(38, openedRoute());
    }

    @Test
    public void userTabShowsItsRowsAndEveryActionAsksForLogin() {
        View root = show(new TabUserFragment());
        RecyclerView rows = root.findViewById(R.id.recyclerView);
        // The user tab lists 13 rows, and row 1 holds the login label.
        assertEquals(13, rows.getAdapter().getItemCount());
        assertEquals("登录/注册", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_message)).getText());

        rows.getChildAt(6).performClick();           // 我的订单
        assertEquals(38, openedRoute());
        // An action inside a row, as well as the row itself, asks for login.
        rows.getChildAt(2).findViewById(R.id.tv_reserve).performClick();
        assertEquals(38, openedRoute());
        // The bar's back icon is gated behind login too.
        root.findViewById(R.id.iv_bar_back).performClick();
        assertEquals(38, openedRoute());
    }
}
