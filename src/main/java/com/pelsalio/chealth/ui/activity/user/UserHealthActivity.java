/*
 * Lists personal health entries in a divided vertical list and opens a page for the tapped row.
 * Rows come from TrendAdapter.createItems(). A tap is routed through onItemClick to openItem,
 * which passes the row's text and URL to FragContainerAty. The page chosen depends only on the row
 * position.
 */
package com.pelsalio.chealth.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.TrendAdapter;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.xadapter.OnItemClickListener;
import com.xadapter.adapter.multi.SimpleMultiItem;

import framework.base.BaseActivity;

/**
 * 个人健康页面
 */
public class UserHealthActivity extends BaseActivity implements OnItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        actionBar.setTitle(AppUtils.getString(R.string.user_health));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The row set is fixed by createItems(); nothing here reloads it.
        TrendAdapter adapter = new TrendAdapter(TrendAdapter.createItems());
        adapter.setOnItemClickListener(this);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_health;
    }

    @Override
    public void onItemClick(View v, int position, Object adapter) {
        // The third argument is the tapped row's data item, despite its name, so it is cast to
        // SimpleMultiItem.
        SimpleMultiItem item = (SimpleMultiItem) adapter;
        openItem(v, position, item);
    }

    public void openItem(View view, int position, SimpleMultiItem item) {
        Bundle bundle = new Bundle();
        // The row's message becomes the page title, and its messageSuffix becomes the URL to show.
        bundle.putString("CODE_TITLE", item.message);
        bundle.putString("CODE_URL", item.messageSuffix);
        bundle.putBoolean("CODE_SHARE", true);
        bundle.putBoolean("CODE_TYPE", true);
        // Row 0 opens the trend page; every other row opens the generic URL page with the same
        // arguments.
        switch (position) {
            case 0:
                FragContainerAty.startPageWithArgs(this, FragRoute.USER_KIT_TREAND, bundle);
                break;
            default:
                FragContainerAty.startPageWithArgs(this, FragRoute.APP_URL_SHOW, bundle);
                break;
        }
    }
}
