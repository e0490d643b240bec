/*
 * Drives the Shop tab of the main screen under Robolectric against the HealthServer held by
 * ServerRule. It asserts on the tab's goods list, category strip and ad banner. shopTab builds the
 * main activity, clicks the tab and drains the main looper, and mall then picks the tab's fragment
 * out of the fragment manager. Each test waits with Loop.until for background loads to reach the
 * adapters before asserting. It then checks the route of the next started activity and which
 * server paths were called. The first test also stops the server and starts a new main screen, so
 * its ads and goods can only come from the file cache.
 */
package com.pelsalio.chealth.ui.fragment;

import static com.pelsalio.chealth.stub.Pages.layout;
import static com.pelsalio.chealth.stub.Pages.open;
import static com.pelsalio.chealth.stub.Pages.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bannerlayout.widget.BannerLayout;
import com.framework.widget.HorizontalListView;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.AdList;
import com.pelsalio.chealth.helper.FileCache;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.ServerRule;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.MainActivity;
import com.pelsalio.chealth.ui.activity.MainActivityTest;
import com.pelsalio.chealth.ui.fragment.mall.MallGoodsListFm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Shop tab: ads, categories, goods pages (cached), a category's goods, a goods detail. */
@RunWith(RobolectricTestRunner.class)
public class TabMainMallFragTest {

    /**
     * The rule creates the server for each test; the server field reads rule.server once, when the
     * test instance is built, after the rule's own initialiser has run.
     */
    @Rule
    public final ServerRule rule = new ServerRule();
    private final HealthServer server = rule.server;

    private MainActivity shopTab() {
        // bindCloudBleService comes from MainActivityTest; setup drives the activity through
        // create, start and resume so its views exist.
        MainActivity main = MainActivityTest.bindCloudBleService().setup().get();
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Returns the first TabMainMallFrag the activity's fragment manager holds, and fails the test
     * with an AssertionError if the click attached none.
     */
    private static TabMainMallFrag mall(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabMainMallFrag) {
                return (TabMainMallFrag) f;
            }
        }
        throw new AssertionError("no shop tab");
    }
    @Test
    public void theShopTabShowsAdsCategoriesAndPagedGoodsAndKeepsTheAdsCached() {
        MainActivity main = shopTab();
        TabMainMallFrag mall = mall(main);
        // The first goods page holds 10 rows; waiting on the adapter's data count gives the
        // background request time to finish before the asserts run.
        Loop.until(() -> rows(mall.listView).getDataCount() == 10);
        View root = mall.getView();
        HorizontalListView categories = root.findViewById(R.id.list_category);
        Loop.until(() -> categories.getAdapter().getCount() == 4);
        BannerLayout banner = root.findViewById(R.id.view_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ViewPager ads = (ViewPager) banner.getChildAt(0);
        assertEquals(3, ads.getAdapter().getCount());
        // The ads are saved to FileCache under TAG_MALL_ADS, and the offline start at the end of
        // this test reads them back.
        assertEquals(3, ((AdList) FileCache.loadObject(main, "TAG_MALL_ADS")).getList().size());
        assertNotNull(server.lastCall("mall/product/1"));

        // Paging: the footer in view loads page 2 (4 more of the 14 goods); an empty page 3 ends it.
        ListView list = root.findViewById(R.id.listView);
        // layout measures and lays out the tree so the list has visible children, including the
        // footer; onScrollStateChanged with IDLE is then called directly to run the footer check.
        layout(root);
        mall.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Loop.until(() -> rows(mall.listView).getDataCount() == 14);
        layout(root);
        mall.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Waits on the footer type instead of a row count, because the empty page 3 adds no rows;
        // the count stays 14, that is 10 from page 1 plus 4 from page 2.
        Loop.until(() -> rows(mall.listView).getFooterType() == 2);
        assertNotNull(server.lastCall("mall/product/3"));
        assertEquals(14, rows(mall.listView).getDataCount());

        // A tapped ad opens its page (route 28).
        layout(banner);
        ads.getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(28, page.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
        // The ad's URL travels in the bundle under CODE_URL; only its tail is checked.
        assertTrue(page.getBundleExtra(FragContainerAty.EXTRA_BUNDLE_DATA).getString("CODE_URL").endsWith("shop/ad/1.html"));

        // With the server out of reach, the next start shows the cached ads and goods.
        server.stop();
        MainActivity again = shopTab();
        TabMainMallFrag mall2 = mall(again);
        Loop.until(() -> rows(mall2.listView).getDataCount() == 10);
        assertEquals(View.VISIBLE, mall2.getView().findViewById(R.id.view_banner).getVisibility());
        assertEquals(3, ((ViewPager) ((BannerLayout) mall2.getView().findViewById(R.id.view_banner)).getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void aCategoryOpensItsGoodsAndAGoodsRowItsDetail() {
        MainActivity main = shopTab();
        TabMainMallFrag mall = mall(main);
        HorizontalListView categories = mall.getView().findViewById(R.id.list_category);
        Loop.until(() -> categories.getAdapter().getCount() == 4);
        // Clicks position 1 of the category strip; the page it starts carries route 30, and the
        // goods list then requests the mall/product-c/2/1 path.
        categories.performItemClick(null, 1, 1);
        Intent goodsIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(30, goodsIntent.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));

        // Pages.open replays the started intent in a container activity, so the goods fragment in
        // main_content can be inspected.
        FragContainerAty goodsPage = open(goodsIntent);
        MallGoodsListFm goods = (MallGoodsListFm) goodsPage.getSupportFragmentManager().findFragmentById(R.id.main_content);
        Loop.until(() -> rows(goods.listView).getDataCount() == 5);
        assertNotNull(server.lastCall("mall/product-c/2/1"));
        assertEquals("血糖仪", ((android.widget.TextView) goodsPage.findViewById(R.id.tv_bar_title)).getText());

        // Logged out, the row's buy button asks for login first.
        ListView list = goods.listView;
        // No user is logged in here, so the buy button opens route 38 instead of buying; the list
        // must be laid out first so that row 0 exists.
        layout(list);
        list.getChildAt(0).findViewById(R.id.tv_buy).performClick();
        assertEquals(38, shadowOf(goodsPage).getNextStartedActivity().getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));

        // Clicking row 0 opens the detail page, whose WebView loads the goods page under the
        // server's base URL.
        list.performItemClick(list.getChildAt(0), 0, 0);
        FragContainerAty detail = open(shadowOf(goodsPage).getNextStartedActivity());
        WebView web = detail.findViewById(R.id.wv_detail);
        assertEquals(server.baseUrl() + "shop/goods/201.html", shadowOf(web).getLastLoadedUrl());
        detail.findViewById(R.id.btn_goods_cart).performClick();
        assertEquals(38, shadowOf(detail).getNextStartedActivity().getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
        // The cart button also sends the user to route 38, and assertNull shows that no mall/cart
        // request reached the server.
        assertNull(server.lastCall("mall/cart"));
    }
}
