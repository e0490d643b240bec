/*
 * Adapter for a two-tile survey grid plus a footer. Entries of view type -11 use
 * item_oxt_survey_item and show a top and bottom text in a DataView. Any other view type, here the
 * TYPE_FOOTER entry, gets item_oxt_survey_footer and is not bound. createItems fills the tiles
 * with the placeholder "0", and setSurveyValues later replaces the whole list with real readings
 * in the same order.
 */
package com.pelsalio.chealth.adapter;

import android.view.ViewGroup;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.AppInfoUtils;
import com.framework.widget.DataView;
import com.xadapter.adapter.multi.MultiAdapter;
import com.xadapter.adapter.multi.MultiCallBack;
import com.xadapter.adapter.multi.SimpleMultiItem;
import com.xadapter.holder.XViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SurveyAdapter extends MultiAdapter {

    private static final int TYPE_FOOTER = 0;

    public SurveyAdapter(List data) {
        super(data);
    }

    @Override
    protected void onBind(XViewHolder holder, MultiCallBack data, int viewType, int position) {
        bindItem(holder, (SimpleMultiItem) data, viewType, position);
    }

    protected void bindItem(XViewHolder holder, SimpleMultiItem item, int viewType, int position) {
        switch (viewType) {
            case -11: {
                // each item is a square half the screen width wide
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                // The float division is truncated by the int cast: a 1081-pixel-wide screen gives
                // 540.5, stored as 540 for both width and height.
                lp.width = (int) (AppInfoUtils.getScreenWidth(AppUtils.getAppContext()) / 2.0f);
                lp.height = (int) (AppInfoUtils.getScreenWidth(AppUtils.getAppContext()) / 2.0f);
                // Setting the params back makes the view request a new layout with the changed
                // size.
                holder.itemView.setLayoutParams(lp);
                // The cast requires the oxt_data view in item_oxt_survey_item to be a DataView.
                DataView dataView = (DataView) holder.getView(R.id.oxt_data);
                dataView.setTopText(item.message);
                dataView.setBottomText(item.messageSuffix);
                break;
            }
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        switch (viewType) {
            case -11:
                return R.layout.item_oxt_survey_item;
        }
        return R.layout.item_oxt_survey_footer;
    }

    public static List<SimpleMultiItem> createItems() {
        List<SimpleMultiItem> list = new ArrayList<>();
        list.add(new SimpleMultiItem(-11, AppUtils.getString(R.string.oxt_survey_saturation), "0"));
        list.add(new SimpleMultiItem(-11, AppUtils.getString(R.string.oxt_survey_rate), "0"));
        list.add(new SimpleMultiItem(TYPE_FOOTER));
        return list;
    }

    public void setSurveyValues(int value1, int value2) {
        // Calling clearAll before addAll replaces the entries instead of appending, so the list
        // holds three entries after each call.
        clearAll();
        List<SimpleMultiItem> list = new ArrayList<>();
        // Only the first value gets a percent sign: the values (97, 72) show as "97%" and "72".
        list.add(new SimpleMultiItem(-11, AppUtils.getString(R.string.oxt_survey_saturation), String.valueOf(value1) + "%"));
        list.add(new SimpleMultiItem(-11, AppUtils.getString(R.string.oxt_survey_rate), String.valueOf(value2)));
        list.add(new SimpleMultiItem(TYPE_FOOTER));
        addAll(list);
    }
}
