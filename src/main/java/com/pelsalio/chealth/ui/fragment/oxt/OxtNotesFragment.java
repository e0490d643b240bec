/*
 * Shows a paged history of oxt notes from HealthApi, each row with a time, a saturation percentage
 * and a rate. initData builds the pull-to-refresh, load-more adapter with this fragment as both
 * its bind and load listener, then starts the first refresh. onRefresh and onLoadMore both go
 * through loadNotes, whose callbacks fill the adapter and move page forward. generation lets
 * replies from before the latest refresh be dropped. bindNoteItem draws one row and adds a date
 * header only where the day changes from the row above.
 */
package com.pelsalio.chealth.ui.fragment.oxt;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.OxtNotesBean;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.SpannableHelper;
import com.framework.util.JsonUtils;
import com.framework.util.StringUtils2;
import com.framework.util.TimeUtils;
import com.xadapter.LoadListener;
import com.xadapter.OnXBindListener;
import com.xadapter.adapter.XRecyclerViewAdapter;
import com.xadapter.holder.XViewHolder;

import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class OxtNotesFragment extends BaseFragment implements LoadListener, OnXBindListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    // Package-private so OxtNotesClickListener can reach it. It is null until initData runs.
    XRecyclerViewAdapter<OxtNotesBean> adapter;
    // Next page to ask for. It is set back to 1 by onRefresh and raised by one only after a reply
    // that holds at least one note.
    private int page = 1;
    // Bumped on every refresh, so replies to requests sent before it can be told apart.
    private int generation;

    @Override
    public void onXBind(XViewHolder holder, int position, Object o) {
        // The cast assumes each bound item is an OxtNotesBean, the type the adapter was declared
        // with.
        bindNoteItem(holder, position, (OxtNotesBean) o);
    }

    @Override
    protected void initData() {
        View view = rootView.findViewById(R.id.empty_view);
        adapter = new XRecyclerViewAdapter<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter.initXData(new ArrayList<>())
                        .setEmptyView(view)
                        .addRecyclerView(recyclerView)
                        .setLayoutId(R.layout.item_oxt_notes)
                        .setPullRefreshEnabled(true)
                        .setLoadingMoreEnabled(true)
                        .onXBind(this)
                        .setLoadListener(this)
                        .setRefreshing(true)
        );
        // The empty view gets its listener only after the adapter exists, because the listener
        // reads fragment.adapter.
        view.setOnClickListener(OxtNotesClickListener.create(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_oxt_notes;
    }

    @Override
    public void onRefresh() {
        // generation is bumped before the request goes out, so the new request captures the new
        // value and every older in-flight request is left holding a stale one.
        generation++;
        page = 1;
        loadNotes(page);
    }

    @Override
    public void onLoadMore() {
        // page already points past the last loaded page. After a refresh that returned notes, page
        // is 2, so the first load-more asks for page 2.
        loadNotes(page);
    }

    // Callbacks test p, the page this request asked for, not the field. A reply that arrives late
    // still updates the right state, unless a refresh started after it was sent.
    private void loadNotes(int p) {
        // Captured now and compared in onSuccess. If a refresh runs while this request is pending,
        // the two values differ and its list is discarded.
        final int gen = generation;
        HealthApi.getInstance().getOxtNotes(p, new ResponseCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // This keys on the requested page, so a load-more that asks for page 1 also ends
                // the refresh state. That happens when the first refresh came back empty and page
                // stayed 1.
                if (p == 1) {
                    adapter.refreshComplete(3);
                }
            }

            @Override
            public void onSuccess(String data) {
                List<OxtNotesBean> list = JsonUtils.fromJson(data, new com.google.gson.reflect.TypeToken<List<OxtNotesBean>>() {
                });
                // A null parse result, or a reply from before the latest refresh, changes nothing.
                // onFinish still runs its own check.
                if (list != null && gen == generation) {
                    // Only a page-1 reply replaces the list; later pages append to it.
                    if (p == 1) adapter.removeAll();
                    // An empty page leaves page unchanged, so the next load-more asks for the same
                    // page again. Each page with notes moves it on by one.
                    if (list.isEmpty()) {
                        adapter.loadMoreComplete(2);
                    } else {
                        adapter.loadMoreComplete(1);
                        page++;
                    }
                    adapter.addAllData(list);
                    adapter.isShowEmptyView();
                }
            }

            @Override
            public void onError(ErrorResult error) {
                // A failed load-more and a failed refresh each end their own pending state with a
                // different status code. After either, the empty view is re-checked.
                if (p != 1) {
                    adapter.loadMoreComplete(3);
                } else {
                    adapter.refreshComplete(4);
                }
                adapter.isShowEmptyView();
            }
        });
    }

    public void bindNoteItem(XViewHolder holder, int position, OxtNotesBean entity) {
        //begin handles
        String today = TimeUtils.formatDate(StringUtils2.toMillis(entity.getCreate_at()));
        //前一天的时间
        String oldDay;
        // Row 0 has no previous item, so it compares against an empty string instead of calling
        // previousItem.
        if (position < 1) {
            oldDay = "";
        } else {
            oldDay = TimeUtils.formatDate(StringUtils2.toMillis(adapter.previousItem(position).getCreate_at()));
        }
        // date is formatted the same way as today. The header text is the day plus the weekday
        // name.
        String hm = TimeUtils.formatHourMinute(StringUtils2.toMillis(entity.getCreate_at()));
        String week = TimeUtils.formatWeekday(StringUtils2.toMillis(entity.getCreate_at()));
        String date = TimeUtils.formatDate(StringUtils2.toMillis(entity.getCreate_at()));

//        传入的时间跟前一天的时间不一样显示今天，否则不显示
        if (!TextUtils.equals(today, oldDay)) {
            // Both branches set visibility, because recycled holders keep whatever state their
            // last row left them in.
            holder.getView(R.id.tv_timeline).setVisibility(View.VISIBLE);
            holder.setTextView(R.id.tv_timeline, TextUtils.concat(date, week));
        } else {
            holder.getView(R.id.tv_timeline).setVisibility(View.GONE);
        }
        //handles end
        holder.setTextView(R.id.tv_time, hm);
        // "%" is appended to the saturation before it is styled with its label. The rate is styled
        // as it comes.
        holder.setTextView(R.id.tv_saturation, SpannableHelper.buildColoredText(String.valueOf(TextUtils.concat(entity.getBaohedu(), "%")), AppUtils.getString(R.string.oxt_survey_saturation)));
        holder.setTextView(R.id.tv_rate, SpannableHelper.buildColoredText(entity.getMailv(), AppUtils.getString(R.string.oxt_survey_rate)));
    }
}
