/*
 * Adapter for the list of health trend rows. createItems builds view type -11 rows, each with an
 * index 0 to 9 as its second argument, a label from string resources, and a fourth argument that
 * is an ApiClient URL for every row but the first. Bare TYPE_DIVIDER entries group the rows.
 * getLayoutId gives -11 rows item_user_health and dividers include_layout_line. bindItem writes
 * only item.message into tv_message, so the URL is carried on the item but never displayed.
 */
package com.pelsalio.chealth.adapter;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.api2.ApiClient;
import com.xadapter.adapter.multi.MultiAdapter;
import com.xadapter.adapter.multi.MultiCallBack;
import com.xadapter.adapter.multi.SimpleMultiItem;
import com.xadapter.holder.XViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TrendAdapter extends MultiAdapter {

    /**
     * Used only as a view type; getLayoutId sends it to the default include_layout_line.
     */
    private static final int TYPE_DIVIDER = 1;

    public TrendAdapter(List data) {
        super(data);
    }

    @Override
    protected void onBind(XViewHolder holder, MultiCallBack data, int viewType, int position) {
        bindItem(holder, (SimpleMultiItem) data, viewType, position);
    }

    public static List<SimpleMultiItem> createItems() {
        List<SimpleMultiItem> list = new ArrayList<>();
        // The list holds 15 entries with dividers at positions 0, 2, 4, 10 and 13. The index
        // passed as the second argument therefore differs from the adapter position: index 0 sits
        // at position 1 and index 9 at position 14.
        list.add(new SimpleMultiItem(TYPE_DIVIDER));
        // This first row passes an empty string where every later row passes an ApiClient URL.
        list.add(new SimpleMultiItem(-11, 0, AppUtils.getString(R.string.user_trend_medi), ""));
        list.add(new SimpleMultiItem(TYPE_DIVIDER));
        // Each URL is read from ApiClient while the list is built, so only a newly built list
        // reflects a changed result.
        list.add(new SimpleMultiItem(-11, 1, AppUtils.getString(R.string.user_trend_rate), ApiClient.getPulseRateSessionUrl()));
        list.add(new SimpleMultiItem(TYPE_DIVIDER));
        list.add(new SimpleMultiItem(-11, 2, AppUtils.getString(R.string.user_trend_ws_weight), ApiClient.getTzcWeightSessionUrl()));
        list.add(new SimpleMultiItem(-11, 3, AppUtils.getString(R.string.user_trend_fat), ApiClient.getTzcZhifanglvSessionUrl()));
        list.add(new SimpleMultiItem(-11, 4, AppUtils.getString(R.string.user_trend_water), ApiClient.getTzcWaterSessionUrl()));
        list.add(new SimpleMultiItem(-11, 5, AppUtils.getString(R.string.user_trend_muscle), ApiClient.getTzcMuscleSessionUrl()));
        list.add(new SimpleMultiItem(-11, 6, AppUtils.getString(R.string.user_trend_bone), ApiClient.getTzcBoneSessionUrl()));
        list.add(new SimpleMultiItem(TYPE_DIVIDER));
        list.add(new SimpleMultiItem(-11, 7, AppUtils.getString(R.string.user_trend_visceral_fat), ApiClient.getTzcOrgansSessionUrl()));
        list.add(new SimpleMultiItem(-11, 8, AppUtils.getString(R.string.user_trend_basis), ApiClient.getTzcMetabolicSessionUrl()));
        list.add(new SimpleMultiItem(TYPE_DIVIDER));
        list.add(new SimpleMultiItem(-11, 9, AppUtils.getString(R.string.user_trend_vision), ApiClient.getVisionSessionUrl()));
        return list;
    }

    protected void bindItem(XViewHolder holder, SimpleMultiItem item, int viewType, int position) {
        switch (viewType) {
            case -11: {
                holder.setTextView(R.id.tv_message, item.message);
                break;
            }
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        switch (viewType) {
            case -11:
                return R.layout.item_user_health;
        }
        return R.layout.include_layout_line;
    }
}
