/*
 * Shows a paged history of urine notes from HealthApi, each row with a time and eleven text
 * results. The fragment acts as the adapter's bind and load listener. Refresh and load-more both
 * call loadNotes, which fills the adapter and moves page on only when a page holds notes. The
 * generation counter makes replies to requests sent before the latest refresh be ignored.
 * bindNoteItem shows a date header only where the day differs from the row above, and sets the
 * row's timeline marker.
 */
package com.pelsalio.chealth.ui.fragment.urin;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.UrineNotesBean;
import com.framework.util.DensityUtils;
import com.framework.util.JsonUtils;
import com.framework.util.StringUtils2;
import com.framework.util.TimeUtils;
import com.framework.widget.TimeLineView;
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
public class UrineNotesFragment extends BaseFragment implements LoadListener, OnXBindListener {

	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	// Package-private so UrineNotesClickListener can call setRefreshing on it. It is null before
	// initData.
	XRecyclerViewAdapter<UrineNotesBean> adapter;
	// Next page to request. It is 1 after each refresh and goes up by one per non-empty reply.
	private int page = 1;
	// Bumped on every refresh, so replies to requests sent before it can be told apart.
	private int generation;

	@Override
	public void onXBind(XViewHolder holder, int position, Object o) {
		bindNoteItem(holder, position, (UrineNotesBean) o);
	}

	@Override
	protected void initData() {
		View view = rootView.findViewById(R.id.empty_view);
		adapter = new XRecyclerViewAdapter<>();
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter.initXData(new ArrayList<>())
						.setEmptyView(view)
						.addRecyclerView(recyclerView)
						.setLayoutId(R.layout.item_urin_notes)
						.setPullRefreshEnabled(true)
						.setLoadingMoreEnabled(true)
						.onXBind(this)
						.setLoadListener(this)
						.setRefreshing(true)

		);
		// The listener is set after the adapter is built, because the listener reads
		// fragment.adapter.
		view.setOnClickListener(UrineNotesClickListener.create(this));
	}

	/**
	 * The empty view's tap (UrineNotesClickListener): starts a new pull-refresh.
	 */
	void OnClick(View view) {
		adapter.setRefreshing(true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_ecg_notes;
	}

	@Override
	public void onRefresh() {
		// The bump happens before loadNotes captures generation, so only this refresh's reply will
		// match.
		generation++;
		page = 1;
		loadNotes(page);
	}

	@Override
	public void onLoadMore() {
		// page already names the next unloaded page, so a load-more never asks for a page twice
		// unless the last one came back empty.
		loadNotes(page);
	}

	// Callbacks test p, the page this request asked for, not the field. A reply that arrives late
	// still updates the right state, unless a refresh started after it was sent.
	private void loadNotes(int p) {
		// Compared in onSuccess. A refresh started in the meantime makes this request's list be
		// dropped.
		final int gen = generation;
		HealthApi.getInstance().getUrineNotes(p, new ResponseCallback<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				// This keys on p, so a load-more that re-requests page 1 after an empty first
				// reply also ends the refresh state.
				if (p == 1) {
					adapter.refreshComplete(3);
				}
			}

			@Override
			public void onSuccess(String data) {
				List<UrineNotesBean> list = JsonUtils.fromJson(data, new com.google.gson.reflect.TypeToken<List<UrineNotesBean>>() {
				});
				// A null parse result or a stale reply leaves the list, page and load state
				// untouched.
				if (list != null && gen == generation) {
					if (p == 1) adapter.removeAll();
					// Example: page 3 comes back with notes, so page becomes 4. If page 4 comes
					// back empty, page stays 4 and the adapter is told there is nothing more.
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
				// A failed load-more and a failed refresh each end their own state with a
				// different code, then the empty view is re-checked.
				if (p != 1) {
					adapter.loadMoreComplete(3);
				} else {
					adapter.refreshComplete(4);
				}
				adapter.isShowEmptyView();
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void bindNoteItem(XViewHolder holder, int position, UrineNotesBean entity) {
		//begin handles
		String today = TimeUtils.formatDate(StringUtils2.toMillis(entity.getCreate_at()));
		//前一天的时间
		String oldDay;
		// The first row has no previous item, so an empty string stands in for the previous day
		// rather than calling previousItem.
		if (position < 1) {
			oldDay = "";
		} else {
			oldDay = TimeUtils.formatDate(StringUtils2.toMillis(adapter.previousItem(position).getCreate_at()));
		}

		String week = TimeUtils.formatWeekday(StringUtils2.toMillis(entity.getCreate_at()));
		String date = TimeUtils.formatDate(StringUtils2.toMillis(entity.getCreate_at()));

//        传入的时间跟前一天的时间不一样显示今天，否则不显示
		if (!TextUtils.equals(today, oldDay)) {
			// Visibility is set in both branches because holders are reused across rows.
			holder.getView(R.id.tv_timeline).setVisibility(View.VISIBLE);
			holder.setTextView(R.id.tv_timeline, TextUtils.concat(date, week));
		} else {
			holder.getView(R.id.tv_timeline).setVisibility(View.GONE);
		}

		TimeLineView timeLineView = (TimeLineView) holder.getView(R.id.tips_view);
		timeLineView.setY(false);

		// 25 dp is converted to pixels for the holder's context, so the offset scales with screen
		// density. It is set again on every bind.
		timeLineView.setTimeY(DensityUtils.dp2px(holder.getContext(), 25.0F));

		//handles end
		holder.setTextView(R.id.tv_time, TimeUtils.formatHourMinute(StringUtils2.toMillis(entity.getCreate_at())));
		// The eleven result fields are shown as the bean returns them, without formatting.
		holder.setTextView(R.id.tv_leu, entity.getLeu());
		holder.setTextView(R.id.tv_nit, entity.getNit());
		holder.setTextView(R.id.tv_ubg, entity.getUbg());
		holder.setTextView(R.id.tv_pro, entity.getPro());
		holder.setTextView(R.id.tv_ph, entity.getPh());
		holder.setTextView(R.id.tv_bld, entity.getBld());
		holder.setTextView(R.id.tv_sg, entity.getSg());
		holder.setTextView(R.id.tv_ket, entity.getKet());
		holder.setTextView(R.id.tv_bil, entity.getBil());
		holder.setTextView(R.id.tv_glu, entity.getGlu());
		holder.setTextView(R.id.tv_vc, entity.getVc());
	}
}
