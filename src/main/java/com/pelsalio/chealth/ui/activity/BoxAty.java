package com.pelsalio.chealth.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.TabItem;
import com.pelsalio.chealth.callback.ResultCallback;
import com.pelsalio.chealth.ui.fragment.TabFragmentType;
import com.framework.bean.MediUser;
import com.framework.widget.TopMiddlePopup;

import framework.base.BaseTabPageAty;

import java.util.ArrayList;
import java.util.List;

/**
 * The medicine box screen, opened with the box's address (TAG_ADDRESS): reminders, dose records
 * and trend tabs. The right action opens the box settings; on the trend tab a title tap chooses
 * whose statistics are shown.
 */
public class BoxAty extends BaseTabPageAty implements TopMiddlePopup.OnUserSelectedListener {

    private final List<MediUser> trendList = new ArrayList<>();
    private TopMiddlePopup popup;

    @Override
    protected void initTabs() {
        actionBar.setTitle(R.string.dev_box);
        actionBar.setRightView(R.drawable.ic_settings_24dp);
        actionBar.setRightListener(BoxAtyOtherClickListener.create(this));
        actionBar.setTitleListener(BoxAtyClickListener.create(this));
    }

    @Override
    protected void onTabSelected(int position) {
        // The title names the chosen person only on the trend tab.
        if (position != 2) {
            actionBar.setTitle(R.string.dev_box);
        }
    }

    @Override
    protected int getTabCount() {
        return TabFragmentType.getBoxTabCount();
    }

    @Override
    protected TabItem getTabItem(int position) {
        // Tab 0 is the reminders page built from the box address. The other tabs come by position.
        return position == 0 ? TabFragmentType.createBoxRemindItem(address) : TabFragmentType.getBoxTabItem(position);
    }

    /** The people whose statistics the trend tab can show (the trend tab hands them over). */
    public void setTrendList(List<MediUser> users) {
        trendList.clear();
        trendList.addAll(users);
        if (popup != null) {
            popup.updateUsers(users);
        }
    }

    /** Title tap: on the trend tab, with people to choose from, shows the chooser. */
    public void onClick(View view) {
        if (tabHelper.getCurrentItem() != 2 || trendList.isEmpty()) {
            return;
        }
        if (popup == null) {
            popup = new TopMiddlePopup(this, this, new ArrayList<>(trendList));
        }
        popup.show(actionBar);
    }

    /** Right action: the box settings page for this box. */
    public void onOtherClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("CODE_ID", address);
        FragContainerAty.startPageWithArgs(this, FragRoute.BOX_MEDI_INFO_SET, bundle);
    }

    @Override
    public void onUserSelected(MediUser user) {
        popup.dismiss();
        actionBar.setTitle(user.getTitle());
        Fragment trend = pagerAdapter.getFragment(2);
        if (trend instanceof ResultCallback) {
            ((ResultCallback) trend).onFailed(user.getCode());
        }
    }
}
