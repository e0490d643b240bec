/*
 * Shows a paged, pull-to-refresh list of the user's medical reports; tapping one opens it as a web
 * page. Refresh and load-more both call loadReports, and the reply appends rows and advances
 * currentPage. A refresh bumps generation, so replies to requests made before it are ignored. Each
 * row is numbered from its position and shows its measure time.
 */
package com.pelsalio.chealth.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.api2.ApiClient;
import com.pelsalio.chealth.bean.MedicalReportBean;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.framework.util.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.xadapter.LoadListener;
import com.xadapter.OnItemClickListener;
import com.xadapter.OnXBindListener;
import com.xadapter.adapter.XRecyclerViewAdapter;
import com.xadapter.holder.XViewHolder;
import com.xadapter.widget.XDividerItemDecoration;

import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.BaseActivity;

/**
 * 体检报告
 */
public class UserMedicalReportActivity extends BaseActivity implements LoadListener, OnItemClickListener, OnXBindListener {

    /**
     * Page to request next; reset to 1 on refresh. It advances after a full page (per_page rows); a
     * shorter page is the last one.
     */
    private int currentPage = 1;
    // Bumped on every refresh, so replies to requests sent before it can be told apart.
    private int generation;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Holds the rows; also drives the empty view and the refresh and load-more states.
     */
    XRecyclerViewAdapter<MedicalReportBean.DataBean> adapter;

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_medical_report;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        actionBar.setTitle(AppUtils.getString(R.string.user_medical_report_title));
        adapter = new XRecyclerViewAdapter<>();
        View emptyView = findViewById(R.id.empty_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.addItemDecoration(new XDividerItemDecoration(this, 1));

        // The pull-to-refresh and load-more gestures call onRefresh and onLoadMore below.
        recyclerView.setAdapter(adapter
                .setEmptyView(emptyView, true)
                .addRecyclerView(recyclerView)
                .setLayoutId(R.layout.item_medical_report)
                .setPullRefreshEnabled(true)
                .setLoadingMoreEnabled(true)
                .setOnItemClickListener(this)
                .onXBind(this)
                .setLoadListener(this)
                .setRefreshing(true));
    }

    @Override
    public void onRefresh() {
        generation++;
        currentPage = 1;
        loadReports(currentPage);
    }

    @Override
    public void onLoadMore() {
        // Uses currentPage as is; onSuccess has already moved it past the last full page.
        loadReports(currentPage);
    }

    @Override
    public void onItemClick(View v, int position, Object adapter) {
        MedicalReportBean.DataBean item = (MedicalReportBean.DataBean) adapter;
        openReport(v, position, item);
    }

    public void openReport(View v, int position, MedicalReportBean.DataBean item) {
        Bundle bundle = new Bundle();
        bundle.putString("CODE_TITLE", "体检报告");
        // The report page URL is the report base URL followed by the report id.
        bundle.putString("CODE_URL",
                String.valueOf(TextUtils.concat(ApiClient.getReportUrl(), item.getRid())));
        bundle.putBoolean("CODE_SHARE", true);
        FragContainerAty.startPageWithArgs(this, FragRoute.APP_URL_SHOW, bundle);
    }

    @Override
    public void onXBind(XViewHolder holder, int position, Object datas) {
        MedicalReportBean.DataBean bean = (MedicalReportBean.DataBean) datas;
        bindItem(holder, position, bean);
    }

    public void bindItem(XViewHolder holder, int position, MedicalReportBean.DataBean item) {
        holder.setTextView(R.id.tv_time, item.getMeasure_time());
        // Rows are numbered from 1; for example, position 0 shows "1. 体检报告".
        holder.setTextView(R.id.tv_title, TextUtils.concat(String.valueOf(position + 1), ". 体检报告"));
    }

    private void loadReports(final int mPage) {
        // Captured at send time and compared with the field in onSuccess.
        final int gen = generation;
        HealthApi.getInstance().fetchMedicalReports(mPage, new ResponseCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                if (currentPage == 1)
                    adapter.refreshComplete(3);
            }

            @Override
            public void onSuccess(String response) {
                MedicalReportBean reportBean = JsonUtils.fromJson(response, new TypeToken<MedicalReportBean>() {
                });
                // Unparseable or stale replies are dropped without touching the list.
                if (reportBean != null && gen == generation) {
                    if (currentPage == 1) {
                        // A first-page reply replaces the list instead of appending to it.
                        adapter.removeAll();
                    }
                    // With per_page 10, a page of 10 rows advances currentPage, while 7 rows marks
                    // the end and leaves currentPage unchanged.
                    if (reportBean.getData().size() < reportBean.getPer_page()) {
                        adapter.loadMoreComplete(2);
                    } else {
                        adapter.loadMoreComplete(1);
                        currentPage++;
                    }
                    adapter.addAllData(reportBean.getData());
                    // Rechecked after every change so the empty view reflects the new row count.
                    adapter.isShowEmptyView();
                }
            }

            @Override
            public void onError(ErrorResult error) {
                // A failure ends load-more when past the first page, and ends the refresh
                // otherwise.
                if (currentPage != 1) {
                    adapter.loadMoreComplete(3);
                } else {
                    adapter.refreshComplete(4);
                }
                adapter.isShowEmptyView();
            }
        });
    }
}
