/*
 * Covers the shopping path on the stub server: a goods detail page, the cart, the order submit
 * page, the pay page and the finish page. Each page is opened from the intent the previous page
 * started, and next skips any other pages a step started. Payment answers are steered. The Alipay
 * task returns unpaid unless a test sets its own answer, which tearDown clears. WeChat results are
 * fed straight into WXPayEntryActivity.
 */
package com.pelsalio.chealth.ui.fragment.mall;

import static com.pelsalio.chealth.stub.Pages.layout;
import static com.pelsalio.chealth.stub.Pages.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Goods;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.LoggedIn;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.ServerRule;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import framework.aid.Navigator;

/** Goods detail → cart → order submit → pay (Alipay unpaid, WeChat absent, a test's paid answer) → finish. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    private final HealthServer server = rule.server;
    private User user;

    @Before
    public void setUp() throws Exception {
        user = LoggedIn.as(server, "13600136000");
    }

    @After
    public void tearDown() {
        // Resets the Alipay answer so that a paid answer set by one test never carries into the
        // next.
        PayTask.setAnswerForTest(null);
    }

    /**
     * Unchecked cast to whatever fragment type the caller assigns the result to; a wrong type
     * fails at that assignment.
     */
    static <T> T frag(FragContainerAty page) {
        return (T) page.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int route(Intent i) {
        // -1 means the intent carried no route.
        return i.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1);
    }

    /** The next page the activity started on the given route (others it started are passed over). */
    static Intent next(Activity a, int route) {
        // Drops started intents for other routes until one for the wanted route is at the head,
        // polling until it appears. The loop leaves that intent in the queue, and the next line
        // takes it.
        Loop.until(() -> {
            Intent i = shadowOf(a).peekNextStartedActivity();
            while (i != null && route(i) != route) {
                shadowOf(a).getNextStartedActivity();
                i = shadowOf(a).peekNextStartedActivity();
            }
            return i != null;
        });
        return shadowOf(a).getNextStartedActivity();
    }

    /** The goods detail page of a goods item, as the goods list opens it. */
    private FragContainerAty detail(int id, float price) {
        Bundle args = new Bundle();
        // Builds the Goods JSON the goods list would pass, with a detail URL on the stub server.
        args.putString("CODE_DATA", new Gson().toJson(new Goods(id, "goods " + id, "", server.baseUrl() + "shop/goods/" + id + ".html", price)));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FragContainerAty.startPageWithArgs(from, FragRoute.MALL_GOODS_DETAIL, args);
        return open(shadowOf(from).getNextStartedActivity());
    }

    private JsonObject cartRow(int i) {
        return server.shop.cartOf(user.getId()).get(i).getAsJsonObject();
    }

    private void addToCart(FragContainerAty detail) {
        // Counting the calls beforehand lets the wait below require a new request rather than an
        // earlier one.
        int before = server.calls().size();
        detail.findViewById(R.id.btn_goods_cart).performClick();
        Loop.until(() -> server.calls().size() > before && "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing toasts makes the next addToCart wait for its own toast, not this one.
        ShadowToast.reset();
    }

    @Test
    public void theCartCollectsGoodsChangesCountsAndSettlesTheTickedRows() {
        FragContainerAty bp = detail(101, 299f);
        // An empty cart sends the user shopping (the Shop tab).
        bp.findViewById(R.id.tv_bar_right).performClick();
        FragContainerAty empty = open(shadowOf(bp).getNextStartedActivity());
        // Before anything is added, the cart page opens on its empty state.
        Loop.until(() -> "购物车还是空的哦".equals(text(empty, R.id.tv_error_layout)));
        empty.findViewById(R.id.btn_error_refresh).performClick();
        assertEquals(1, shadowOf(empty).getNextStartedActivity().getIntExtra(Navigator.MAIN_TYPE, -1));

        // Adding goods 101 twice makes one cart row with buyNum 2, not two rows.
        addToCart(bp);
        addToCart(bp);
        addToCart(detail(202, 88f));
        assertEquals(2, cartRow(0).get("buyNum").getAsInt());
        assertEquals(2, server.shop.cartOf(user.getId()).size());

        // Buy now: the order page with this one item.
        bp.findViewById(R.id.btn_goods_buy).performClick();
        Intent buyNow = shadowOf(bp).getNextStartedActivity();
        assertEquals(18, route(buyNow));
        // Buy now sends only this goods item with buyNum 1, whatever the cart holds.
        assertTrue(buyNow.getBundleExtra(FragContainerAty.EXTRA_BUNDLE_DATA).getString("CODE_DATA").contains("\"goodsId\":101,\"name\":\"goods 101\",\"pic\":\"\",\"price\":299.0,\"buyNum\":1"));

        // The cart icon → the cart list.
        bp.findViewById(R.id.tv_bar_right).performClick();
        FragContainerAty cart = open(shadowOf(bp).getNextStartedActivity());
        MallCartListFrag cartFrag = frag(cart);
        Loop.until(() -> cartFrag.adapter.getDataCount() == 2);
        ListView rows = cart.findViewById(R.id.listView);
        layout(rows);
        // With nothing ticked, the total is zero.
        assertEquals("¥0.00", text(cart, R.id.tv_prices_order));

        // Ticking a row totals it; + and − reach the server under the cart id and change the total.
        rows.getChildAt(0).findViewById(R.id.cb_goods).performClick();
        // Ticking row 0 totals its 2 pieces at 299: 598.
        assertEquals("¥598.00", text(cart, R.id.tv_prices_order));
        rows.getChildAt(0).findViewById(R.id.ib_add).performClick();
        // Plus raises row 0 to 3 pieces once the server has answered: 3 × 299 = 897.
        Loop.until(() -> "¥897.00".equals(text(cart, R.id.tv_prices_order)));
        assertEquals(3, cartRow(0).get("buyNum").getAsInt());
        // The edit request body names the cart row id, not the goods id.
        assertTrue(server.lastCall("mall/cart-edit").body.contains("\"id\":" + cartRow(0).get("id").getAsInt()));
        // Rows are laid out again before each tap so the row views match the latest data.
        layout(rows);
        rows.getChildAt(0).findViewById(R.id.ib_des).performClick();
        Loop.until(() -> "¥598.00".equals(text(cart, R.id.tv_prices_order)));
        layout(rows);
        rows.getChildAt(1).findViewById(R.id.cb_goods).performClick();
        // Ticking row 1 adds its 88 to row 0's 598: 686.
        assertEquals("¥686.00", text(cart, R.id.tv_prices_order));

        // Delete asks first, then the cart reloads without the row.
        layout(rows);
        rows.getChildAt(1).findViewById(R.id.ib_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Loop.until(() -> cartFrag.adapter.getDataCount() == 1);
        assertEquals(1, server.shop.cartOf(user.getId()).size());

        // Nothing ticked after the reload: settle refuses; ticked: the order page gets that row.
        cart.findViewById(R.id.btn_pay).performClick();
        assertEquals("您还未勾选中商品", ShadowToast.getTextOfLatestToast());
        layout(rows);
        rows.getChildAt(0).findViewById(R.id.cb_goods).performClick();
        cart.findViewById(R.id.btn_pay).performClick();
        Intent settle = shadowOf(cart).getNextStartedActivity();
        assertEquals(18, route(settle));
        // The remaining row is row 0 with buyNum 2, so the order page gets it with that count.
        assertTrue(settle.getBundleExtra(FragContainerAty.EXTRA_BUNDLE_DATA).getString("CODE_DATA").contains("\"buyNum\":2"));
    }

    private static JsonObject address(int id, String name) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("name", name);
        a.addProperty("phone", "13600136001");
        a.addProperty("area", "广东省  深圳市  南山区");
        a.addProperty("address", "科技园南路" + id + "号");
        a.addProperty("code", "518000");
        return a;
    }

    @Test
    public void anOrderIsSubmittedToAChosenAddressAndPaid() {
        // The addresses go straight into the stub's list before the submit page loads them.
        JsonArray addresses = server.account().addressesOf(user.getId());
        addresses.add(address(1, "张三"));
        addresses.add(address(2, "李四"));
        FragContainerAty bp = detail(101, 299f);
        bp.findViewById(R.id.btn_goods_buy).performClick();
        FragContainerAty submit = open(shadowOf(bp).getNextStartedActivity());
        // The submit page shows the first address, 张三, by default.
        Loop.until(() -> "张三".equals(text(submit, R.id.tv_name)));
        assertEquals("共1件商品", text(submit, R.id.tv_goods_num));
        assertEquals("合计：¥299.00", text(submit, R.id.tv_prices_order));

        // Another address from the address list in select mode (route 25).
        submit.findViewById(R.id.lin_address).performClick();
        Intent pick = shadowOf(submit).getNextStartedActivityForResult().intent;
        assertEquals(25, route(pick));
        FragContainerAty list = open(pick);
        Loop.until(() -> ((com.pelsalio.chealth.ui.fragment.user.UserAddressListFrag) frag(list)).adapter.getDataCount() == 2);
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, 2, 0);
        // The list's result intent is handed to the submit page by hand.
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("李四", text(submit, R.id.tv_name));

        // Submit → the order on the server → the pay page.
        submit.findViewById(R.id.btn_pay).performClick();
        // The stub stores the order under the chosen address's name.
        Loop.until(() -> server.shop.ordersOf(user.getId()).size() == 1);
        JsonObject order = server.shop.ordersOf(user.getId()).get(0).getAsJsonObject();
        assertEquals("李四", order.get("name").getAsString());
        // next skips the other pages the submit page started and reaches route 20, the pay page.
        FragContainerAty pay = open(next(submit, 20));
        assertEquals(order.get("order_sn").getAsString(), text(pay, R.id.tv_sn));

        // Alipay (the default) answers unpaid: the page says so and stays.
        while (shadowOf(pay).getNextStartedActivity() != null) {
            // (pages started so far)
        }
        // Draining the pages started earlier lets the null check below see only what the Alipay
        // tap started.
        pay.findViewById(R.id.btn_pay).performClick();
        Loop.until(() -> "支付未完成，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(pay).getNextStartedActivity());

        // WeChat: no WeChat app on this phone.
        pay.findViewById(R.id.cb_wx).performClick();
        // Ticking WeChat unticks Alipay, so the next tap pays by WeChat.
        assertFalse(((android.widget.CheckBox) pay.findViewById(R.id.cb_alipay)).isChecked());
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("未安装微信或微信版本过低，无法使用微信支付", ShadowToast.getTextOfLatestToast());
        // WeChat's answers come back through WXPayEntryActivity: a cancel is told, a success finishes.
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // errCode -2 gives the cancel toast and finishes the activity, -1 gives the failure toast,
        // and 0 starts the finish page on route 21.
        resp.errCode = -2;
        wx.onResp(resp);
        assertTrue(wx.isFinishing());
        assertEquals("微信支付已取消", ShadowToast.getTextOfLatestToast());
        resp.errCode = -1;
        wx.onResp(resp);
        assertEquals("微信支付失败", ShadowToast.getTextOfLatestToast());
        resp.errCode = 0;
        wx.onResp(resp);
        // The success answer starts the finish page from the pay page, and next finds it there.
        next(pay, 21);

        // Only a test's own answer makes Alipay say paid: the finish page.
        PayTask.setAnswerForTest("resultStatus={9000};memo={};result={}");
        // The answer set above carries status 9000, which the pay page takes as paid.
        pay.findViewById(R.id.cb_alipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        FragContainerAty finish = open(next(pay, 21));
        assertEquals("李四", text(finish, R.id.tv_name));
        assertEquals("¥299.00", text(finish, R.id.tv_prices));
        // A paid order finishes both the pay page and the submit page.
        assertTrue(pay.isFinishing());
        assertTrue(submit.isFinishing());
        finish.findViewById(R.id.tv_to_orderlist).performClick();
        // The finish page's buttons open the main screen with MAIN_TYPE 2 for the order list and 1
        // for the mall. The 1 is the same value the empty cart's button sent.
        assertEquals(2, shadowOf(finish).getNextStartedActivity().getIntExtra(Navigator.MAIN_TYPE, -1));
        finish.findViewById(R.id.tv_to_mall).performClick();
        assertEquals(1, shadowOf(finish).getNextStartedActivity().getIntExtra(Navigator.MAIN_TYPE, -1));
    }
}
