/*
 * Creates orders through HealthApi the way the order page does, moves them into paid or shipped
 * states on the stub server and checks the order list page against them. Rows are read only after
 * layout, because list children exist only once laid out. Each action is tapped on its row and any
 * confirmation dialog is accepted; the test then waits for the server state and the reloaded list.
 * Separate tests check the WeChat prepay answer, and the page size with the scroll-driven load of
 * page 2.
 */
package com.pelsalio.chealth.ui.fragment.mall;

import static com.pelsalio.chealth.stub.Pages.layout;
import static com.pelsalio.chealth.stub.Pages.open;
import static com.pelsalio.chealth.stub.Pages.rows;
import static com.pelsalio.chealth.ui.fragment.mall.ShopOrderTest.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.Order;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.bean.WxPayData;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.LoggedIn;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.ServerRule;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;

/** The order list: pages, status texts and buttons by status, and each action on the server. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderListFragTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    private final HealthServer server = rule.server;
    private User user;

    @Before
    public void setUp() throws Exception {
        // The address with id 5 is added to the user's list because order() passes 5 as the
        // address id.
        user = LoggedIn.as(server, "13700137000");
        JsonObject a = new JsonObject();
        a.addProperty("id", 5);
        a.addProperty("name", "王五");
        a.addProperty("area", "北京市  北京市  东城区");
        a.addProperty("address", "东长安街1号");
        server.account().addressesOf(user.getId()).add(a);
    }

    /** An order made the way the order page makes it. */
    private String order(String goodsIds, String numbers) {
        AtomicReference<Order> out = new AtomicReference<>();
        // Passes null as the fourth argument. The callback stores the new order, and an error is
        // turned into an AssertionError with the server's message.
        HealthApi.getInstance().createOrder(5, goodsIds, numbers, null, new ResponseCallback<Order>() {
            public void onSuccess(Order o) {
                out.set(o);
            }

            public void onError(ErrorResult e) {
                throw new AssertionError(e.getErrorMessage());
            }

            public void onStart() {
            }

            public void onFinish() {
            }
        });
        // The call is asynchronous, so the test polls until the order is set before reading its
        // number.
        Loop.until(() -> out.get() != null);
        return out.get().getOrderSn();
    }

    private FragContainerAty orders() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FragContainerAty.startPage(from, FragRoute.MALL_ORDER_LIST);
        return open(shadowOf(from).getNextStartedActivity());
    }

    private static View row(ListView list, int i) {
        // Laying out first makes sure the row exists and shows the latest data.
        layout(list);
        return list.getChildAt(i);
    }

    private static String state(ListView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.tv_state)).getText().toString();
    }

    /** The visible buttons of a row, as "cancel pay remind confirm delete after" letters. */
    private static String buttons(ListView list, int i) {
        View r = row(list, i);
        int[] ids = {R.id.btn_order_cancel, R.id.btn_order_pay, R.id.btn_deliver_remind,
                R.id.btn_delivered_confirm, R.id.btn_order_delete, R.id.btn_saled_apply};
        // Each letter stands for the button at the same index, so an unpaid row reading "cp" shows
        // only cancel and pay.
        String names = "cprdxa";
        StringBuilder out = new StringBuilder();
        for (int k = 0; k < ids.length; k++) {
            if (r.findViewById(ids[k]).getVisibility() == View.VISIBLE) {
                out.append(names.charAt(k));
            }
        }
        return out.toString();
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void eachOrderShowsItsStatusAndButtonsAndEachActionReachesTheServer() {
        String unpaid = order("101,202", "1,2");
        String paid = order("301", "1");
        String sent = order("401", "1");
        // markPaid and ship move orders on the stub, so the three orders cover unpaid, paid and
        // shipped.
        server.shop.markPaid(paid);
        server.shop.markPaid(sent);
        server.shop.ship(sent);

        FragContainerAty page = orders();
        ListView list = page.findViewById(R.id.listView);
        // The wait for three rows also proves that the first page request, checked next, went out.
        Loop.until(() -> rows(list).getDataCount() == 3);
        assertTrue(server.lastCall("mall/order/" + user.getId() + "/1") != null);
        // The list puts the last-created order first: row 0 is the shipped order and row 2 the
        // unpaid one.
        assertEquals("待收货 d", state(list, 0) + " " + buttons(list, 0));
        assertEquals("待发货 r", state(list, 1) + " " + buttons(list, 1));
        assertEquals("待付款 cp", state(list, 2) + " " + buttons(list, 2));
        // The goods count of 3 is the 1 and 2 pieces of the unpaid order.
        assertEquals("共3件商品　合计：¥475.00", ((TextView) row(list, 2).findViewById(R.id.tv_goods_all)).getText().toString());

        // Pay → the pay page with the order.
        row(list, 2).findViewById(R.id.btn_order_pay).performClick();
        Intent pay = shadowOf(page).getNextStartedActivity();
        // Route 20 is the pay page, and its CODE_DATA must name the unpaid order.
        assertEquals(20, route(pay));
        assertTrue(pay.getBundleExtra(FragContainerAty.EXTRA_BUNDLE_DATA).getString("CODE_DATA").contains(unpaid));

        // Remind delivery: a toast, the server counts it.
        row(list, 1).findViewById(R.id.btn_deliver_remind).performClick();
        Loop.until(() -> server.shop.remindersOf(paid) == 1);
        Loop.until(() -> "已提交到后台，客服人员会及时发货".equals(ShadowToast.getTextOfLatestToast()));

        // Cancel, confirm receipt: each after its dialog, then the list reloads.
        row(list, 2).findViewById(R.id.btn_order_cancel).performClick();
        confirm();
        Loop.until(() -> "已取消".equals(state(list, 2)));
        // Cancelling sets the order's status on the stub to 0.
        assertEquals(0, server.shop.order(unpaid).get("status").getAsInt());
        // A cancelled order keeps only delete; once completed, an order keeps delete and
        // after-sale.
        assertEquals("x", buttons(list, 2));
        row(list, 0).findViewById(R.id.btn_delivered_confirm).performClick();
        confirm();
        Loop.until(() -> "已完成".equals(state(list, 0)));
        assertEquals("xa", buttons(list, 0));

        // After-sale is not open yet; delete removes the order.
        row(list, 0).findViewById(R.id.btn_saled_apply).performClick();
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
        row(list, 2).findViewById(R.id.btn_order_delete).performClick();
        confirm();
        // Deleting removes the row from the reloaded list and the order from the server.
        Loop.until(() -> rows(list).getDataCount() == 2);
        assertEquals(2, server.shop.ordersOf(user.getId()).size());
    }

    @Test
    public void theWeChatPrepayAnswerIsForAnUnpaidOrderOnly() {
        String sn = order("101", "1");
        AtomicReference<Object> out = new AtomicReference<>();
        ResponseCallback<WxPayData> into = new ResponseCallback<WxPayData>() {
            public void onSuccess(WxPayData d) {
                out.set(d);
            }

            public void onError(ErrorResult e) {
                out.set(e.getErrorMessage());
            }

            public void onStart() {
            }

            public void onFinish() {
            }
        };
        // The first request is for an unpaid order, so the stub answers with prepay data.
        HealthApi.getInstance().fetchWxPayData(sn, null, into);
        Loop.until(() -> out.get() != null);
        WxPayData data = (WxPayData) out.get();
        // The prepay id is "wx" followed by the order number, and the sign is 32 characters long.
        assertEquals("wx" + sn, data.getPrepayId());
        assertEquals("Sign=WXPay", data.getPackageValue());
        assertEquals(32, data.getSign().length());
        server.shop.markPaid(sn);
        // Clearing the reference lets the second wait see the new answer rather than the old one.
        out.set(null);
        HealthApi.getInstance().fetchWxPayData(sn, null, into);
        Loop.until(() -> out.get() != null);
        // Once the order is paid, the same request ends in onError with this message instead.
        assertEquals("订单不存在或已支付", out.get());
    }

    @Test
    public void ordersComeTenAPage() {
        // Twelve orders are more than one page of ten.
        for (int i = 0; i < 12; i++) {
            order("402", "1");
        }
        FragContainerAty page = orders();
        MallOrderListFrag frag = (MallOrderListFrag) page.getSupportFragmentManager().findFragmentById(R.id.main_content);
        ListView list = frag.listView;
        Loop.until(() -> rows(list).getDataCount() == 10);
        layout(list);
        // Calling the scroll listener directly with the idle state, after layout, starts the load
        // of the next page.
        frag.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Loop.until(() -> rows(list).getDataCount() == 12);
        // The second request asks for page 2.
        assertTrue(server.lastCall("mall/order/" + user.getId() + "/2") != null);
    }
}
