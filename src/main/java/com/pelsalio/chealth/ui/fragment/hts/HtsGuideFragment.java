/*
 * Fetches a health guide from HealthApi and shows its content entries as a vertical list, one row
 * per entry. initData starts the request and then builds the adapter with the item_health_guide
 * layout, and bindGuideItem fills a row from one ContentBean. The tips image gets a click
 * listener, and onTipsClick repeats the request. The response callback either replaces the
 * adapter's rows and hides the tips image, or shows the image with an empty-report or
 * network-error drawable. guideAdapter and ivMainTips are shared between initData and that
 * callback.
 */
package com.pelsalio.chealth.ui.fragment.hts;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.HealthGuide;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.xadapter.adapter.XRecyclerViewAdapter;
import com.xadapter.holder.XViewHolder;

import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.BaseFragment;

public class HtsGuideFragment extends BaseFragment {
    @BindView(R.id.hts_report_recyclerView)
    RecyclerView medicalReportView;
    @BindView(R.id.hts_tips_iv)
    AppCompatImageView ivMainTips;

    private XRecyclerViewAdapter<HealthGuide.ContentBean> guideAdapter;

    @Override
    protected void initData() {
        // The request starts before guideAdapter is assigned, so the success callback relies on
        // arriving after initData has returned.
        loadGuide();
        guideAdapter = new XRecyclerViewAdapter<>();
        medicalReportView.setHasFixedSize(true);
        medicalReportView.setLayoutManager(new LinearLayoutManager(getActivity()));
        medicalReportView.setAdapter(guideAdapter.setLayoutId(R.layout.item_health_guide).onXBind(GuideItemBinder.getInstance()));
        ivMainTips.setOnClickListener(GuideClickListener.create(this));
    }

    // Fills one guide item; sections without text are hidden
    static void bindGuideItem(XViewHolder holder, int position, HealthGuide.ContentBean bean) {
        // The divider is hidden only for the first row: position 0 hides it and position 1 or
        // later shows it. Name and intro are set on every row even when empty.
        holder.getView(R.id.item_hg_divider_v).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.setTextView(R.id.item_hg_name_tv, bean.getName());
        holder.setTextView(R.id.item_hg_name_intro_detail_tv, bean.getIntro());
        // Each of the five optional sections follows the same rule. Empty or null text hides both
        // its title and detail, and otherwise both are made visible again, which resets a recycled
        // holder that an earlier row left GONE.
        if (TextUtils.isEmpty(bean.getSymptom())) {
            holder.getTextView(R.id.item_hg_symptom_title_tv).setVisibility(View.GONE);
            holder.getTextView(R.id.item_hg_symptom_detail_tv).setVisibility(View.GONE);
        } else {
            holder.getTextView(R.id.item_hg_symptom_title_tv).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.item_hg_symptom_detail_tv).setVisibility(View.VISIBLE);
            holder.setTextView(R.id.item_hg_symptom_detail_tv, bean.getSymptom());
        }
        if (TextUtils.isEmpty(bean.getGuide())) {
            holder.getTextView(R.id.item_hg_health_title_tv).setVisibility(View.GONE);
            holder.getTextView(R.id.item_hg_health_detail_tv).setVisibility(View.GONE);
        } else {
            holder.getTextView(R.id.item_hg_health_title_tv).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.item_hg_health_detail_tv).setVisibility(View.VISIBLE);
            holder.setTextView(R.id.item_hg_health_detail_tv, bean.getGuide());
        }
        if (TextUtils.isEmpty(bean.getNursing())) {
            holder.getTextView(R.id.item_hg_nursing_title_tv).setVisibility(View.GONE);
            holder.getTextView(R.id.item_hg_nursing_detail_tv).setVisibility(View.GONE);
        } else {
            holder.getTextView(R.id.item_hg_nursing_title_tv).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.item_hg_nursing_detail_tv).setVisibility(View.VISIBLE);
            holder.setTextView(R.id.item_hg_nursing_detail_tv, bean.getNursing());
        }
        if (TextUtils.isEmpty(bean.getNurse())) {
            holder.getTextView(R.id.item_hg_nurse_title_tv).setVisibility(View.GONE);
            holder.getTextView(R.id.item_hg_nurse_detail_tv).setVisibility(View.GONE);
        } else {
            holder.getTextView(R.id.item_hg_nurse_title_tv).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.item_hg_nurse_detail_tv).setVisibility(View.VISIBLE);
            holder.setTextView(R.id.item_hg_nurse_detail_tv, bean.getNurse());
        }
        if (TextUtils.isEmpty(bean.getOral())) {
            holder.getTextView(R.id.item_hg_oral_title_tv).setVisibility(View.GONE);
            holder.getTextView(R.id.item_hg_oral_detail_tv).setVisibility(View.GONE);
        } else {
            holder.getTextView(R.id.item_hg_oral_title_tv).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.item_hg_oral_detail_tv).setVisibility(View.VISIBLE);
            holder.setTextView(R.id.item_hg_oral_detail_tv, bean.getOral());
        }
    }

    /**
     * Retry entry point for the tips image. It issues the same request again, so a later success
     * clears the image.
     */
    static void onTipsClick(HtsGuideFragment fragment, View view) {
        fragment.loadGuide();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hts_report;
    }

    /**
     * onStart and onFinish do nothing, so no loading state is shown. All UI changes happen in
     * onSuccess or onError.
     */
    final void loadGuide() {
        HealthApi.getInstance().fetchAbnormalItems(new ResponseCallback<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String response) {
                KLog.d(response);
                HealthGuide healthGuide = JsonUtils.fromJson(response, new TypeToken<HealthGuide>() {
                });
                // A null result, null content and empty content all show the empty-report image.
                // In those cases the rows already in the adapter are left as they are.
                if (healthGuide == null || healthGuide.getContent() == null || healthGuide.getContent().isEmpty()) {
                    ivMainTips.setVisibility(View.VISIBLE);
                    ivMainTips.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_home_guide_report));
                } else {
                    // Clearing before addAllData replaces the rows rather than appending, so a
                    // reload after an earlier success does not duplicate entries.
                    guideAdapter.removeAll();
                    ivMainTips.setVisibility(View.GONE);
                    guideAdapter.addAllData(healthGuide.getContent());
                }

            }

            @Override
            public void onError(ErrorResult error) {
                // On error the list keeps whatever it showed before, and the image switches to the
                // network-error drawable.
                ivMainTips.setVisibility(View.VISIBLE);
                ivMainTips.setImageDrawable(AppUtils.getDrawable(R.drawable.net_err));
            }
        });
    }
}
