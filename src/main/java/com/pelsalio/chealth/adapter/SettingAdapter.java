/*
 * Adapter for the settings list. createItems builds a fixed list of view type -11 rows, each
 * carrying a TYPE_ constant and a label read from string resources, separated by bare
 * SimpleMultiItem(TYPE_SPACER) entries. getLayoutId gives -11 rows item_setting and every other
 * view type include_layout_line. bindItem writes only the message of -11 rows into tv_message, so
 * other rows show their layout unchanged.
 */
package com.pelsalio.chealth.adapter;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.helper.AppUtils;
import com.xadapter.adapter.multi.MultiAdapter;
import com.xadapter.adapter.multi.MultiCallBack;
import com.xadapter.adapter.multi.SimpleMultiItem;
import com.xadapter.holder.XViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends MultiAdapter {

    private static final int TYPE_SPACER = 0;
    public static final int TYPE_ABOUT = 0;
    public static final int TYPE_ADDRESS = 1;
    public static final int TYPE_FAQ = 2;
    public static final int TYPE_FEEDBACK = 3;
    public static final int TYPE_VERSION = 4;
    public static final int TYPE_STAR = 5;
    public static final int TYPE_LOGOUT = 6;

    /**
     * The data should be a list of SimpleMultiItem such as createItems returns, because onBind
     * casts each entry.
     */
    public SettingAdapter(List data) {
        super(data);
    }

    @Override
    protected void onBind(XViewHolder holder, MultiCallBack data, int viewType, int position) {
        // The cast throws ClassCastException for any entry that is not a SimpleMultiItem.
        bindItem(holder, (SimpleMultiItem) data, viewType, position);
    }

    protected void bindItem(XViewHolder holder, SimpleMultiItem item, int viewType, int position) {
        switch (viewType) {
            case -11:
                holder.setTextView(R.id.tv_message, item.message);
                break;
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        switch (viewType) {
            case -11:
                return R.layout.item_setting;
        }
        return R.layout.include_layout_line;
    }

    public static List<SimpleMultiItem> createItems() {
        List<SimpleMultiItem> list = new ArrayList<>();
        // The resulting list holds ten entries in this order: about, address, spacer, faq,
        // feedback, version, spacer, star, spacer, logout. Adapter positions therefore differ from
        // the TYPE_ values; for example, TYPE_FAQ (2) sits at position 3.
        list.add(new SimpleMultiItem(-11, TYPE_ABOUT, AppUtils.getString(R.string.about)));
        list.add(new SimpleMultiItem(-11, TYPE_ADDRESS, AppUtils.getString(R.string.user_address)));
        list.add(new SimpleMultiItem(TYPE_SPACER));
        list.add(new SimpleMultiItem(-11, TYPE_FAQ, AppUtils.getString(R.string.user_faq)));
        list.add(new SimpleMultiItem(-11, TYPE_FEEDBACK, AppUtils.getString(R.string.user_feedback)));
        list.add(new SimpleMultiItem(-11, TYPE_VERSION, AppUtils.getString(R.string.user_verison)));
        list.add(new SimpleMultiItem(TYPE_SPACER));
        list.add(new SimpleMultiItem(-11, TYPE_STAR, AppUtils.getString(R.string.app_star)));
        list.add(new SimpleMultiItem(TYPE_SPACER));
        list.add(new SimpleMultiItem(-11, TYPE_LOGOUT, AppUtils.getString(R.string.logout)));
        return list;
    }
}
