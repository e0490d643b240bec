/*
 * Shows body-scale records as a paged, pull-to-refresh list. Refresh resets to page 1 and bumps a
 * generation counter, and load-more asks for the current page. Each reply is checked against the
 * generation it was sent under, so a reply to a request sent before a refresh is dropped. A
 * non-empty page advances the page counter, and each row shows a date header only when its day
 * differs from the row above.
 */
package com.pelsalio.chealth.ui.fragment.ws;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.WsNotesBean;
import com.pelsalio.chealth.api.HealthApi;
import com.framework.util.DensityUtils;
import com.framework.util.JsonUtils;
import com.framework.util.StringUtils2;
import com.framework.util.TimeUtils;
import com.framework.widget.TimeLineView;
import com.google.gson.reflect.TypeToken;
import com.xadapter.LoadListener;
import com.xadapter.OnXBindListener;
import com.xadapter.adapter.XRecyclerViewAdapter;
import com.xadapter.holder.XViewHolder;

import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.BaseFragment;

import java.util.List;

public class WsNotesFragment extends BaseFragment implements LoadListener, OnXBindListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Package-visible so NotesEmptyClickListener can call setRefreshing on it.
     */
    XRecyclerViewAdapter<WsNotesBean> adapter;
    /**
     * Next page to request; starts at 1 and only grows after a non-empty, current-generation
     * reply.
     */
    private int page = 1;
    // Bumped on every refresh, so replies to requests sent before it can be told apart.
    private int generation;

    @Override
    public void onXBind(XViewHolder holder, int position, Object o) {
        bindItem(holder, position, (WsNotesBean) o);
    }

    @Override
    protected void initData() {
        View emptyView = rootView.findViewById(R.id.empty_view);
        adapter = new XRecyclerViewAdapter<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // setRefreshing(true) is chained last, after the load listener is set.
        recyclerView.setAdapter(adapter
                .setEmptyView(emptyView)
                .addRecyclerView(recyclerView)
                .setLayoutId(R.layout.item_ws_notes)
                .setPullRefreshEnabled(true)// 下拉刷新功能 true打开
                .setLoadingMoreEnabled(true)// 加载更多功能 true打开
                .onXBind(this)// 绑定XViewHolder
                .setLoadListener(this)
                .setRefreshing(true));
        emptyView.setOnClickListener(NotesEmptyClickListener.create(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ws_notes;
    }

    @Override
    public void onRefresh() {
        // Bumped before the request, so every callback still pending from earlier requests sees a
        // different generation and is ignored.
        generation++;
        page = 1;
        loadPage(page);
    }

    @Override
    public void onLoadMore() {
        // Does not bump generation, so a load-more reply stays valid unless a refresh starts
        // before it returns.
        loadPage(page);
    }

    private void loadPage(int p) {
        final int pageNumber = p;
        // Snapshot taken at send time; compared with the live field when the reply arrives.
        final int gen = generation;
        HealthApi.getInstance().fetchBodyScaleRecords(pageNumber, new ResponseCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // Only page-1 requests end the pull-refresh indicator here, on success and on
                // error alike.
                if (pageNumber == 1) {
                    adapter.refreshComplete(3);
                }
            }

            @Override
            public void onSuccess(String s) {
                List<WsNotesBean> list = JsonUtils.fromJson(s, new TypeToken<List<WsNotesBean>>() {
                });
                // Example: refresh A goes out at generation 1, refresh B at generation 2; when A's
                // reply arrives, 1 != 2, so it is dropped and neither the list nor page changes.
                if (list != null && gen == generation) {
                    if (pageNumber == 1) {
                        // A page-1 reply replaces the whole list rather than appending to it.
                        adapter.removeAll();
                    }
                    if (list.isEmpty()) {
                        // An empty page leaves page unchanged, so the next load-more asks for the
                        // same page again.
                        adapter.loadMoreComplete(2);
                    } else {
                        adapter.loadMoreComplete(1);
                        // After page 1 arrives, page becomes 2, so the next load-more fetches page
                        // 2.
                        ++page;
                    }
                    adapter.addAllData(list);
                    adapter.isShowEmptyView();
                }
            }

            @Override
            public void onError(ErrorResult error) {
                // Errors never change page; page 1 ends the refresh and any later page ends
                // load-more, then the empty view is re-evaluated.
                if (pageNumber != 1) {
                    adapter.loadMoreComplete(3);
                } else {
                    adapter.refreshComplete(4);
                }
                adapter.isShowEmptyView();

            }
        });
    }

    /**
     * Splits each record's create_at timestamp into date, weekday and hour-minute strings, and
     * fills the text views with the record's measurement values.
     */
    public void bindItem(XViewHolder holder, int position, WsNotesBean bean) {

        String day = TimeUtils.formatDate(StringUtils2.parseTimestamp(bean.getCreate_at()));
        // The first row compares against an empty string, so it gets a header whenever its own
        // date string is non-empty.
        String preDay = position >= 1 ? TimeUtils.formatDate(StringUtils2.parseTimestamp(adapter.previousItem(position).getCreate_at())) : "";

        String key = TimeUtils.formatHourMinute(StringUtils2.parseTimestamp(bean.getCreate_at()));
        String key1 = TimeUtils.formatWeekday(StringUtils2.parseTimestamp(bean.getCreate_at()));
        // Same value as day; joined with the weekday to form the header text.
        String key2 = TimeUtils.formatDate(StringUtils2.parseTimestamp(bean.getCreate_at()));

        // Headers mark day boundaries only if records of the same day sit next to each other in
        // the adapter's order.
        if (!TextUtils.equals(day, preDay)) {
            holder.getView(R.id.tv_timeline).setVisibility(View.VISIBLE);
            holder.setTextView(R.id.tv_timeline, TextUtils.concat(key2, key1));
        } else {
            holder.getView(R.id.tv_timeline).setVisibility(View.GONE);
        }

        TimeLineView lineView = (TimeLineView) holder.getView(R.id.tips_view);
        lineView.setY(false);
        lineView.setTimeY(DensityUtils.dpToPx(holder.getContext(), 25f));
        holder.setTextView(R.id.tv_time, key);
        holder.setTextView(R.id.tv_weight, bean.getTizhong());
        holder.setTextView(R.id.tv_bmi, bean.getBmi());
        holder.setTextView(R.id.tv_fat, bean.getZhifanglv());
        holder.setTextView(R.id.tv_visceral_fat, bean.getNeizangzhifanglv());
        holder.setTextView(R.id.tv_muscle, bean.getJiroubilie());
        holder.setTextView(R.id.tv_bone, bean.getGuzhong());
        holder.setTextView(R.id.tv_water, bean.getShuifenbilie());
        holder.setTextView(R.id.tv_basis, bean.getJichudaixielv());
    }
}
