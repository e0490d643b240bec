/*
 * Shows the user tab: an action bar with a left and a right icon above a list of menu rows built
 * from the user's nickname and avatar. Every tap, on a bar icon or on a row, first checks login
 * and opens the login screen when signed out. A "refresh_ui" event rebuilds row 1 with the current
 * nickname and avatar. initData must have run first, because that handler works on the list and
 * adapter that initData creates.
 */
package com.pelsalio.chealth.ui.fragment;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.UserMenuAdapter;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.EventBusHelper;
import com.pelsalio.chealth.page.PageLauncher;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.activity.setting.SettingActivity;
import com.pelsalio.chealth.ui.activity.user.UserHealthActivity;
import com.pelsalio.chealth.ui.activity.user.UserInfoActivity;
import com.pelsalio.chealth.ui.activity.user.UserMedicalReportActivity;
import com.framework.widget.ActionBar;
import com.xadapter.OnItemClickListener;
import com.xadapter.adapter.multi.SimpleMultiItem;

import framework.aid.CWHelper;
import framework.aid.Navigator;
import framework.base.BaseFragment;

import java.util.List;

public class TabUserFragment extends BaseFragment implements OnItemClickListener {

    @BindView(R.id.actionBar) ActionBar actionBar;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    private List<SimpleMultiItem> menuItems;
    private UserMenuAdapter menuAdapter;

    @Override protected int getLayoutId() {
        return R.layout.fragment_tab_user;
    }

    @Override protected void initData() {
        //设置Action
        actionBar.setTitle(AppUtils.getString(R.string.tab_main_user));
        actionBar.setLeftView(R.drawable.ic_settings_24dp);
        actionBar.setRightView(R.drawable.ic_coupon);
        actionBar.setRightListener(TabUserClickListener.create(this));
        actionBar.setLeftListener(TabUserClickListener.create(this));

        //设置Recycler
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(
                new DividerItemDecoration(this.getActivity(), DividerItemDecoration.VERTICAL));
        // createItems receives the nickname and avatar resolved at this moment; later changes
        // reach the list only through onCancel.
        menuItems =
                UserMenuAdapter.createItems(getNickname(), getAvatarUrl());
        menuAdapter = new UserMenuAdapter(menuItems);
        recyclerView.setAdapter(menuAdapter);
        menuAdapter.setOnItemClickListener(this);
    }

    // 左侧设置，右侧优惠券；未登录时先去登录
    void handleClick(View view) {
        if (!CWHelper.getInstance().isLoggedIn()) {
            Navigator.openLogin(getActivity());
        } else if (view.getId() == R.id.iv_bar_back) {
            AppUtils.startActivity(SettingActivity.class);
        } else {
            PageLauncher.open(getActivity(), 14);
        }
    }

    private String getNickname() {
        User user = CWHelper.getInstance().getUser();
        // With no user this returns the R.string.regiser_login text. A signed-in user with a blank
        // nickname gets a fixed placeholder text.
        if (user == null) return AppUtils.getString(R.string.regiser_login);

        return TextUtils.isEmpty(user.getNickName()) ? "未设置昵称" : user.getNickName();
    }

    private String getAvatarUrl() {
        User user = CWHelper.getInstance().getUser();
        // Returns an empty string when there is no user, otherwise the user's avatar value
        // unchanged.
        if (user == null) return "";

        return user.getAvatar();
    }

    @Override public void onCancel() {
        // Replaces row 1 rather than editing it, and notifies only that position. The list must
        // hold at least two rows, or remove(1) throws.
        menuItems.remove(1);
        menuItems.add(1,
                new SimpleMultiItem(0, 0, getNickname(), getAvatarUrl()));
        menuAdapter.notifyItemChanged(1);
    }

    @Override public void onEventMainThread(EventBusHelper.Event event) {
        // Only the "refresh_ui" message is handled; other events are ignored.
        if (TextUtils.equals(event.getMessage(), "refresh_ui")) {
            onCancel();
        }
    }

    //未登录时跳转登录，否则按位置打开对应页面
    public void onMenuItemClick(View view, int position, SimpleMultiItem item) {
        if (!CWHelper.getInstance().isLoggedIn()) {
            Navigator.openLogin(getActivity());
            return;
        }

        // Positions 0 to 2 open activities, 3 opens the order-list route, and 4 to 7 open
        // PageLauncher pages 16, 12, 13 and 15. Other positions do nothing.
        switch (position) {
            case 0:
                AppUtils.startActivity(UserInfoActivity.class);
                break;
            case 1:
                AppUtils.startActivity(UserMedicalReportActivity.class);
                break;
            case 2:
                AppUtils.startActivity(UserHealthActivity.class);
                break;
            case 3:
                FragContainerAty.startPage(getActivity(), FragRoute.MALL_ORDER_LIST);
                break;
            case 4:
                PageLauncher.open(getActivity(), 16);
                break;
            case 5:
                PageLauncher.open(getActivity(), 12);
                break;
            case 6:
                PageLauncher.open(getActivity(), 13);
                break;
            case 7:
                PageLauncher.open(getActivity(), 15);
                break;
        }
    }

    @Override public void onItemClick(View itemView, int position, Object o) {
        // The adapter's callback is routed here, with the item cast to SimpleMultiItem.
        onMenuItemClick(itemView, position, (SimpleMultiItem) o);
    }
}
