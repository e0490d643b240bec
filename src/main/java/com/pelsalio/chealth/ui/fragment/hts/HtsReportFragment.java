/*
 * Shows the user's medical reports as a paged list, with a tip image in place of the list when
 * nothing loaded. initData sets up the adapter and wires three triggers (first load, load-more,
 * tapping the tip image) to loadReport. loadReport fetches the current page. Its callback shares
 * the page counter and the two views to pick between an empty view, an error view, or appending
 * rows. A row tap opens the report page built from the row's rid.
 */
package com.pelsalio.chealth.ui.fragment.hts;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DividerItemDecoration;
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
import com.socks.library.KLog;
import com.xadapter.LoadListener;
import com.xadapter.OnItemClickListener;
import com.xadapter.OnXBindListener;
import com.xadapter.adapter.XRecyclerViewAdapter;
import com.xadapter.holder.XViewHolder;

import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.BaseFragment;

public class HtsReportFragment extends BaseFragment {

    @BindView(R.id.hts_tips_iv)
    AppCompatImageView ivMainTips;
    @BindView(R.id.hts_report_recyclerView)
    RecyclerView medicalReportView;

    /**
     * 1-based number of the next page to request; it only moves forward after a non-empty
     * successful response.
     */
    private int page = 1;
    private XRecyclerViewAdapter<MedicalReportBean.DataBean> reportAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hts_report;
    }

    @Override
    protected void initData() {
        this.loadReport();
        this.reportAdapter = new XRecyclerViewAdapter<>();
        this.medicalReportView.setHasFixedSize(true);
        this.medicalReportView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.medicalReportView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        this.medicalReportView.setAdapter(reportAdapter.addRecyclerView(medicalReportView)
                .setLayoutId(R.layout.item_mian_medical_report)
                .onXBind(new OnXBindListener() {
                    @Override
                    public void onXBind(XViewHolder holder, int position, Object model) {
                        holder.setTextView(R.id.tv_time, ((MedicalReportBean.DataBean) model).getMeasure_time());
                    }
                })
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, Object item) {
                        MedicalReportBean.DataBean dataBean = (MedicalReportBean.DataBean) item;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("CODE_SHARE", true);
                        bundle.putString("CODE_TITLE", "体检报告");
                        // The URL is ApiClient.getReportUrl() followed directly by the row's rid,
                        // with no separator added here.
                        bundle.putString("CODE_URL", String.valueOf(TextUtils.concat(ApiClient.getReportUrl(), dataBean.getRid())));
                        FragContainerAty.startPageWithArgs(getActivity(), FragRoute.APP_URL_SHOW, bundle);
                    }
                })
                .setLoadingMoreEnabled(true)
                .setLoadListener(new LoadListener() {
                    @Override
                    public void onRefresh() {

                    }

                    @Override
                    public void onLoadMore() {
                        KLog.d("load more start---->");
                        // Requests the page after the last one loaded, because page was already
                        // advanced by the previous success.
                        loadReport();
                    }
                })
        );
        // Tapping the tip image reloads the current page; while nothing has loaded, page is still
        // 1, so this retries the first page after an empty or failed result.
        this.ivMainTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadReport();
            }
        });

    }

    final void loadReport() {
        HealthApi.getInstance().fetchMedicalReports(this.page, new ResponseCallback<String>() {
            /**
             * 网络开始请求时回调
             */
            @Override
            public void onStart() {
            }

            /**
             * 网络请求结束时回调
             */
            @Override
            public void onFinish() {
            }

            /**
             * 网络请求成功回调
             *
             * @param data 需要的数据
             */
            @Override
            public void onSuccess(String data) {

                KLog.d("report---> " + data);
                MedicalReportBean messageBean = JsonUtils.fromJson(data, new TypeToken<MedicalReportBean>() {
                });
                // A null parse result, a null data list and an empty list all count as no data.
                if (messageBean == null || messageBean.getData() == null || messageBean.getData().isEmpty()) {
                    // On the first page, no data replaces the list with the report placeholder
                    // image; on later pages only the load-more footer is finished, with code 2.
                    if (page == 1) {
                        ivMainTips.setVisibility(View.VISIBLE);
                        ivMainTips.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_home_medical_report));
                        medicalReportView.setVisibility(View.GONE);
                    } else {
                        reportAdapter.loadMoreComplete(2);
                    }
                } else {
                    ivMainTips.setVisibility(View.GONE);
                    if (page == 1) {
                        medicalReportView.setVisibility(View.VISIBLE);
                        // Only a first-page result clears old rows, so later pages append to what
                        // is shown.
                        reportAdapter.removeAll();
                    }
                    reportAdapter.addAllData(messageBean.getData());
                    // A short page marks the end: with per_page 10, a reply of 7 rows gives code
                    // 2, while exactly 10 rows gives -1 and leaves load-more open.
                    if (messageBean.getData().size() < messageBean.getPer_page()) {
                        reportAdapter.loadMoreComplete(2);
                    } else {
                        reportAdapter.loadMoreComplete(-1);
                    }
                    // Advanced only here, so an empty or failed reply repeats the same page on the
                    // next call.
                    page++;
                }
            }

            /**
             * 网络请求失败回调
             *
             * @param error 请求错误
             */
            @Override
            public void onError(ErrorResult error) {
                // Page-1 errors swap the list for the network error image; later errors keep the
                // shown rows and finish the footer with code 3.
                if (page == 1) {
                    ivMainTips.setVisibility(View.VISIBLE);
                    ivMainTips.setImageDrawable(AppUtils.getDrawable(R.drawable.net_err));
                    medicalReportView.setVisibility(View.GONE);
                } else {
                    reportAdapter.loadMoreComplete(3);
                }
            }
        });
    }

}
