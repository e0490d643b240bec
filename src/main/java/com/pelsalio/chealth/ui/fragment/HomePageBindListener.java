/*
 * A stateless shared binder for home-page rows: each bind casts the item to HomePageBean.ListBean
 * and passes the holder, position and item to TabMainDeviceFmV2.bindHomePageItem, so one instance
 * can serve every adapter.
 */
package com.pelsalio.chealth.ui.fragment;

import com.pelsalio.chealth.bean.HomePageBean;
import com.xadapter.OnXBindListener;
import com.xadapter.holder.XViewHolder;

final class HomePageBindListener implements OnXBindListener {
    private static final HomePageBindListener instance = new HomePageBindListener();

    private HomePageBindListener() {
        super();
    }

    public static OnXBindListener getInstance() {
        return instance;
    }

    @Override public void onXBind(XViewHolder xViewHolder, int i, Object o) {
        TabMainDeviceFmV2.bindHomePageItem(xViewHolder, i, (HomePageBean.ListBean) o);
    }
}
