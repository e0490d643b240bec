/*
 * Drives the address pages through Robolectric against the stub health server and checks both what
 * the screens show and what the server stores. The helpers find the form's rows and fill them,
 * picking the first entry in each column of the city picker. The first test follows one address
 * from the settings list through add, list reload, view, edit and delete. The second test opens
 * the list in select mode and checks that a tap returns the address. The third test walks the form
 * through its validation messages and checks that none of them reached the server.
 */
package com.pelsalio.chealth.ui.fragment.user;

import static com.pelsalio.chealth.stub.Pages.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.framework.widget.picker.city.EasyCityView;
import com.framework.widget.tableview.UITvEditView;
import com.google.gson.JsonObject;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.LoggedIn;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.ServerRule;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.activity.setting.SettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The address pages: list, add (with the city picker), view, edit, delete, select for an order. */
@RunWith(RobolectricTestRunner.class)
public class UserAddressListFragTest {

    /**
     * The rule owns the stub server, and each test reads its stored addresses and recorded calls
     * to check what the pages sent.
     */
    @Rule
    public final ServerRule rule = new ServerRule();
    private final HealthServer server = rule.server;
    private User user;

    @Before
    public void setUp() throws Exception {
        // Logs in before every test, so the address calls carry this user's id and the server
        // keeps the addresses under it.
        user = LoggedIn.as(server, "13500135000");
    }

    /**
     * Both list and form pages are fragments hosted in a FragContainerAty under R.id.main_content,
     * so this is how the tests reach the fragment's adapter and child fragment manager.
     */
    private static Fragment frag(FragContainerAty page) {
        return page.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** The form's rows in order: name, phone, area, address, code. */
    static List<UITvEditView> rows(FragContainerAty page) {
        // Collects depth first, in layout order, so indexes 0 to 4 line up with the order the
        // class comment gives: name, phone, area, address, code.
        List<UITvEditView> rows = new ArrayList<>();
        collect(page.findViewById(R.id.tb_address), rows);
        return rows;
    }

    private static void collect(View v, List<UITvEditView> out) {
        // A UITvEditView is taken whole and not searched further; any other ViewGroup is walked
        // child by child, and plain views are skipped.
        if (v instanceof UITvEditView) {
            out.add((UITvEditView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Types the fields and picks the area in the city picker (its first province, city, district). */
    static void fill(FragContainerAty page, String name, String phone, String address, String code) {
        List<UITvEditView> rows = rows(page);
        // Row 2, the area, is skipped here because it is not typed; it is set only through the
        // picker opened by clicking its parent view.
        rows.get(0).getEText().setText(name);
        rows.get(1).getEText().setText(phone);
        rows.get(3).getEText().setText(address);
        rows.get(4).getEText().setText(code);
        ((View) rows.get(2).getParent()).performClick();
        // The click shows the picker as a child fragment tagged "city", and it only exists once
        // the main looper has run the pending work.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ((EasyCityView) frag(page).getChildFragmentManager().findFragmentByTag("city")).getDialog();
        // Clicking easy_next in the picker's dialog is what fills the area row; the looper is
        // drained again so the row shows the chosen text before the caller reads it.
        picker.findViewById(R.id.easy_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject stored(int i) {
        // Reads the server's copy rather than the page, so assertions prove the save reached the
        // server; index 0 is the first address stored for the logged-in user.
        return server.account().addressesOf(user.getId()).get(i).getAsJsonObject();
    }

    @Test
    public void addViewEditAndDeleteAnAddress() {
        // Settings → addresses.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Settings fills its RecyclerView only after the looper runs, and adapter position 1 must
        // have a view holder before it can be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) settings.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        FragContainerAty list = open(shadowOf(settings).getNextStartedActivity());
        UserAddressListFrag listFrag = (UserAddressListFrag) frag(list);
        com.framework.widget.EmptyLayout empty = list.findViewById(R.id.layoutEmpty);
        // Waits until the list request for this user has reached the server and the empty layout
        // has stopped loading; with no stored addresses the empty layout must then be visible.
        Loop.until(() -> server.lastCall("user/address/" + user.getId()) != null && !empty.isLoading());
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Add.
        list.findViewById(R.id.btn_add).performClick();
        // The add page is started for a result, so the list can later be handed that result
        // through receiveResult.
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        FragContainerAty add = open(addIntent);
        fill(add, "张三", "13500135001", "科技园南路88号", "518000");
        String area = rows(add).get(2).getTvData();
        // The area text holds three parts joined by two spaces, for example "北京市  北京市  东城区" splits
        // into 3.
        assertEquals(3, area.split("  ").length);
        add.findViewById(R.id.btn_finish).performClick();
        // Saving is asynchronous, and the page finishes with RESULT_OK only after the server has
        // answered.
        Loop.until(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("张三", stored(0).get("name").getAsString());
        assertEquals(area, stored(0).get("area").getAsString());

        // Back on the list, which reloads: one row under the header; a tap opens it to view.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, new Intent());
        // Handing RESULT_OK back makes the list reload, and the adapter's data count reaches 1
        // once the new address arrives.
        Loop.until(() -> listFrag.adapter.getDataCount() == 1);
        ListView rowsView = list.findViewById(R.id.listView);
        // Position 1 is the first address, because position 0 is the header row.
        rowsView.performItemClick(null, 1, 0);
        FragContainerAty view = open(shadowOf(list).getNextStartedActivityForResult().intent);
        // Row 1 of the view page shows the phone that was typed on the add page.
        assertEquals("13500135001", rows(view).get(1).getTvData());

        // View → edit (right action) → save: the server gets the id and the new name.
        view.findViewById(R.id.tv_bar_right).performClick();
        Intent editIntent = shadowOf(view).getNextStartedActivityForResult().intent;
        FragContainerAty edit = open(editIntent);
        rows(edit).get(0).getEText().setText("李四");
        edit.findViewById(R.id.btn_finish).performClick();
        Loop.until(edit::isFinishing);
        assertEquals("李四", stored(0).get("name").getAsString());
        // Editing changes the existing address in place, so the server still holds exactly one
        // address and does not gain a second.
        assertEquals(1, server.account().addressesOf(user.getId()).size());
        // Passes the edit page's result intent to the view page, whose name row must then show the
        // new name.
        shadowOf(view).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("李四", rows(view).get(0).getTvData());

        // Delete, after the confirmation.
        view.findViewById(R.id.btn_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The delete only runs after the dialog's positive button is clicked, and the view page
        // finishes with RESULT_OK once the server has removed the address.
        Loop.until(view::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        assertEquals(0, server.account().addressesOf(user.getId()).size());
    }

    @Test
    public void theOrderPagePicksAnAddress() {
        JsonObject a = new JsonObject();
        a.addProperty("id", 77);
        a.addProperty("name", "王五");
        a.addProperty("phone", "13500135002");
        a.addProperty("area", "北京市  北京市  东城区");
        a.addProperty("address", "东长安街1号");
        a.addProperty("code", "100000");
        // Puts an address with id 77 straight into the server's store, so the list loads it
        // without going through the add form.
        server.account().addressesOf(user.getId()).add(a);
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putBoolean("CODE_SELECT", true);
        // CODE_SELECT set to true makes a tap on a row finish the list with that address as its
        // result, instead of opening the view page.
        FragContainerAty.startPageForResultWithArgs(order, FragRoute.USER_ADDRESS_LIST, 4, args);
        FragContainerAty list = open(shadowOf(order).getNextStartedActivityForResult().intent);
        Loop.until(() -> ((UserAddressListFrag) frag(list)).adapter.getDataCount() == 1);
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, 1, 0);
        // The finish is checked right after the click without waiting, so selection returns the
        // address without a server call.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // CODE_DATA carries the chosen address as a JSON string, so the test checks it for the id
        // field of the stored address.
        assertTrue(shadowOf(list).getResultIntent().getStringExtra("CODE_DATA").contains("\"id\":77"));
    }

    @Test
    public void theFormRefusesWhatItsChecksRefuse() {
        Bundle args = new Bundle();
        // CODE_TYPE 1 opens the detail page as the empty form that this test treats as the add
        // page.
        args.putInt("CODE_TYPE", 1);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FragContainerAty.startPageWithArgs(from, FragRoute.USER_ADDRESS_DETAIL, args);
        FragContainerAty add = open(shadowOf(from).getNextStartedActivity());
        String[][] cases = {
                {"张", "13500135001", "科技园南路88号", "518000", "收货人姓名长度为2-15位"},
                {"张\uD83D\uDE00", "13500135001", "科技园南路88号", "518000", "不能包含表情或特殊字符"},
                {"张三", "1350013500", "科技园南路88号", "518000", "手机号码格式不正确"},
                {"张三", "13500135001", "南路8", "518000", "详细地址长度为5-60位"},
                {"张三", "13500135001", "科技园南路88号", "51800", "邮政编码为6位数字"},
        };
        List<UITvEditView> rows = rows(add);
        // Only name and phone are valid and no area has been picked, so the first refusal is the
        // area prompt.
        rows.get(0).getEText().setText("张三");
        rows.get(1).getEText().setText("13500135001");
        add.findViewById(R.id.btn_finish).performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        for (String[] c : cases) {
            // Each case keeps valid values except one field, so each expected toast belongs to
            // that one field; fill picks the area again every time.
            fill(add, c[0], c[1], c[2], c[3]);
            add.findViewById(R.id.btn_finish).performClick();
            // The case's name value doubles as the assertion message, so a failure shows which
            // case broke.
            assertEquals(c[0], c[4], ShadowToast.getTextOfLatestToast());
        }
        // No call to user/address was recorded, so every refusal happened in the form before
        // anything was sent.
        assertEquals(null, server.lastCall("user/address"));
    }
}
