/*
 * Shows ECG records fetched from HealthApi page by page, in a list with pull-to-refresh and
 * load-more. initData builds the adapter and starts it in the refreshing state. onRefresh and
 * onLoadMore both go through loadNotes, which appends each page and advances pageIndex after a
 * non-empty page. loadNotes also uses generation to drop replies that predate the latest refresh.
 * bindNoteItem draws each row and shows a date header only where the date changes from the
 * previous row.
 */
package com.pelsalio.chealth.ui.fragment.ecg;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.EcgNotesBean;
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

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class EcgNotesFragment extends BaseFragment implements LoadListener, OnXBindListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    XRecyclerViewAdapter<EcgNotesBean> adapter;
    /**
     * The next page to request. It is reset to 1 by onRefresh and raised by one only after a page
     * arrives with data.
     */
    private int pageIndex = 1;
    // Bumped on every refresh, so replies to requests sent before it can be told apart.
    private int generation;

    @Override
    public void onXBind(XViewHolder viewHolder, int position, Object item) {
        bindNoteItem(viewHolder, position, (EcgNotesBean) item);
    }

    @Override
    protected void initData() {
        View emptyView = rootView.findViewById(R.id.empty_view);

        adapter = new XRecyclerViewAdapter<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The chain ends with setRefreshing(true), so the list opens in its refreshing state.
        recyclerView.setAdapter(adapter.initXData(new ArrayList<EcgNotesBean>())
                .setEmptyView(emptyView)
                .addRecyclerView(recyclerView)
                .setLayoutId(R.layout.item_ecg_notes)
                .setPullRefreshEnabled(true)
                .setLoadingMoreEnabled(true)
                .onXBind(this)
                .setLoadListener(this)
                .setRefreshing(true));

        // Tapping the empty view puts the list back into refreshing state through
        // NotesEmptyClickListener.
        emptyView.setOnClickListener(NotesEmptyClickListener.create(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ecg_notes;
    }

    @Override
    public void onRefresh() {
        // Incrementing generation first makes any request still in flight discard its reply. For
        // example, if page 2 is pending with generation 0 and a refresh raises it to 1, the late
        // page-2 reply fails the gen check and is not appended after the fresh first page.
        generation++;
        pageIndex = 1;
        loadNotes(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // Requests the current pageIndex, which already points past the last page that returned
        // data.
        loadNotes(pageIndex);
    }


    private void loadNotes(final int page) {
        // The generation is captured when the request is sent and compared again in onSuccess.
        final int gen = generation;
        HealthApi.getInstance().fetchEcgRecords(page, new ResponseCallback<String>() {
            @Override
            public void onStart() {}

            @Override
            public void onFinish() {
                // For page 1 the refresh state is ended here whatever the outcome. onError also
                // reports its own refresh status for page 1.
                if (page == 1) adapter.refreshComplete(3);
            }

            @Override
            public void onSuccess(String result) {
                List<EcgNotesBean> list = JsonUtils.fromJson(result, new
                        TypeToken<List<EcgNotesBean>>() {});
                // A null parse result or a stale generation discards the reply, leaving the list
                // and pageIndex untouched.
                if (list != null && gen == generation) {
                    if (page == 1) {
                        // A first page replaces the list contents instead of appending to them.
                        adapter.removeAll();
                    }

                    // An empty page reports a different load-more status and leaves pageIndex
                    // unchanged, so the next load-more asks for the same page. For example, with
                    // pages 1 and 2 loaded, pageIndex is 3; if page 3 comes back empty, it stays
                    // 3.
                    if (list.isEmpty()) {
                        adapter.loadMoreComplete(2);
                    } else {
                        adapter.loadMoreComplete(1);
                        ++pageIndex;
                    }
                    adapter.addAllData(list);
                    adapter.isShowEmptyView();
                }
            }

            @Override
            public void onError(ErrorResult error) {
                // Failures also leave pageIndex unchanged, so a retry requests the same page
                // again.
                if (page != 1) {
                    adapter.loadMoreComplete(3);

                } else {
                    adapter.refreshComplete(4);
                }
            }
        });
    }

    /**
     * A row's date header, made of the date plus the weekday, is shown only when its formatted
     * date differs from the previous item's. The first row is compared with an empty string
     * instead of a previous item.
     */
    public void bindNoteItem(XViewHolder holder, int position, EcgNotesBean item) {
        //格式化网络时间
        String curStrTime = TimeUtils.formatDate(StringUtils2.parseTimestamp(item.getCreate_at()));
        //防止第一条不显示日期
        String preStrTime = "";
        // previousItem is called only from position 1 on, because row 0 has no predecessor.
        if (position >= 1) {
            preStrTime = TimeUtils.formatDate(StringUtils2.parseTimestamp(adapter.previousItem(position).getCreate_at()));
        }

        String strTime = TimeUtils.formatHourMinute(StringUtils2.parseTimestamp(item.getCreate_at()));
        String txtWeek = TimeUtils.formatWeekday(StringUtils2.parseTimestamp(item.getCreate_at()));
        String datet = TimeUtils.formatDate(StringUtils2.parseTimestamp(item.getCreate_at()));

        //如果时间已经记录，就不需要再次记录
        if (!TextUtils.equals(curStrTime, preStrTime)) {
            holder.getView(R.id.tv_timeline).setVisibility(View.VISIBLE);
            holder.setTextView(R.id.tv_timeline, TextUtils.concat(datet, txtWeek));
        } else holder.getView(R.id.tv_timeline).setVisibility(View.GONE);
        holder.setTextView(R.id.tv_time, strTime);

    }
}
