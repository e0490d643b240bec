/*
 * A single shared item-click listener that carries no fragment: it casts the clicked item to
 * HomePageBean.ListBean and passes the view, position and item to the static
 * TabMainDeviceFmV2.handleHomePageItemClick.
 */
package com.pelsalio.chealth.ui.fragment;

import android.view.View;

import com.pelsalio.chealth.bean.HomePageBean;
import com.xadapter.OnItemClickListener;

final class HomePageItemClickListener implements OnItemClickListener {
    private static final HomePageItemClickListener instance = new HomePageItemClickListener();

    private HomePageItemClickListener() {
        super();
    }

    public static OnItemClickListener getInstance() {
        return instance;
    }

    @Override public void onItemClick(View view, int i, Object o) {
        TabMainDeviceFmV2.handleHomePageItemClick(view, i, (HomePageBean.ListBean) o);
    }
}
