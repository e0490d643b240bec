/*
 * Adapter for the user tab menu. createItems builds a header entry holding the name (or a
 * placeholder) and the avatar, an action entry, and view type -11 menu rows grouped by TYPE_SPACE
 * entries. bindItem switches on the view type. It loads the header avatar into iv_header, attaches
 * new Reserve, Inquiry, Concern and Apply listeners to the action entry's four text views, and
 * gives each -11 row its label plus an icon taken from MENU_ICONS. getLayoutId picks
 * item_tab_user, item_tab_header or item_tab_my_content, and include_layout_line for anything
 * else.
 */
package com.pelsalio.chealth.adapter;

import android.text.TextUtils;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.ImageLoader;
import com.pelsalio.chealth.helper.TextViewUtil;
import com.xadapter.adapter.multi.MultiAdapter;
import com.xadapter.adapter.multi.MultiCallBack;
import com.xadapter.adapter.multi.SimpleMultiItem;
import com.xadapter.holder.XViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserMenuAdapter extends MultiAdapter {

    /**
     * TYPE_PROFILE and TYPE_HEADER share 0, and TYPE_SPACE and TYPE_DIVIDER share 1, so either
     * name of a pair selects the same view type.
     */
    private static final int TYPE_PROFILE = 0;
    private static final int TYPE_SPACE = 1;

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_DIVIDER = 1;
    public static final int TYPE_SECTION_TWO = 2;
    public static final int TYPE_ACTIONS = 3;
    public static final int TYPE_FAMILY_HISTORY = 4;
    public static final int TYPE_FOLLOW_UP = 5;
    public static final int TYPE_MEDI_BUY = 6;
    public static final int TYPE_MINDS_SEND = 7;

    // icons of the menu rows at positions 1..7
    private static int[] MENU_ICONS = new int[]{
            R.drawable.user_ic_medical_report,
            R.drawable.user_ic_health,
            R.drawable.user_ic_order,
            R.drawable.user_ic_family_history,
            R.drawable.user_ic_friend,
            R.drawable.user_ic_medi_buy,
            R.drawable.user_ic_mind_send
    };
    /**
     * Equal to TYPE_ACTIONS, so the TYPE_ACTIONS entry from createItems is the one that binds the
     * four click listeners.
     */
    private static final int TYPE_ACTION_ROW = 3;

    public UserMenuAdapter(List data) {
        super(data);
    }

    @Override
    protected void onBind(XViewHolder holder, MultiCallBack data, int viewType, int position) {
        bindItem(holder, (SimpleMultiItem) data, viewType, position);
    }

    protected void bindItem(XViewHolder holder, SimpleMultiItem item, int viewType, int position) {
        switch (viewType) {
            case -11:
                // The index is the adapter position minus 1, so only positions 1 to 7 map to an
                // icon; any other position throws ArrayIndexOutOfBoundsException.
                TextViewUtil.setDrawable(holder.getTextView(R.id.tv_message), MENU_ICONS[position - 1]);
                holder.setTextView(R.id.tv_message, item.message);
                break;
            case TYPE_HEADER:
                holder.setTextView(R.id.tv_message, item.message);
                ImageLoader.loadImage(holder.getImageView(R.id.iv_header), item.messageSuffix);
                break;
            // A fresh set of listeners is created on every bind, and each one keeps this holder so
            // it can reach the hosting Activity on click.
            case TYPE_ACTION_ROW:
                holder.getTextView(R.id.tv_reserve).setOnClickListener(ReserveClickListener.create(holder));
                holder.getTextView(R.id.tv_inquiry).setOnClickListener(InquiryClickListener.create(holder));
                holder.getTextView(R.id.tv_concern).setOnClickListener(ConcernClickListener.create(holder));
                holder.getTextView(R.id.tv_apply).setOnClickListener(ApplyClickListener.create(holder));
                break;
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        switch (viewType) {
            case -11:
                return R.layout.item_tab_user;
            case TYPE_HEADER:
                return R.layout.item_tab_header;
            case TYPE_ACTION_ROW:
                return R.layout.item_tab_my_content;
        }
        // TYPE_SPACE (1) entries reach this default and get the line layout.
        return R.layout.include_layout_line;
    }

    /**
     * name may be null or empty, in which case a placeholder is shown; head is passed on unchanged
     * as the fourth argument of the header entry.
     */
    public static List<SimpleMultiItem> createItems(String name, String head) {
        List<SimpleMultiItem> list = new ArrayList<>();
        list.add(new SimpleMultiItem(TYPE_SPACE));
        list.add(new SimpleMultiItem(TYPE_HEADER, 0, TextUtils.isEmpty(name) ? "未设置昵称" : name, head));
        list.add(new SimpleMultiItem(TYPE_ACTIONS));
        list.add(new SimpleMultiItem(TYPE_SPACE));
        // The second arguments 1 to 3, followed by the constants 4 to 7, number the menu rows 1
        // through 7 in list order.
        list.add(new SimpleMultiItem(-11, 1, AppUtils.getString(R.string.user_data)));
        list.add(new SimpleMultiItem(-11, 2, AppUtils.getString(R.string.user_health)));
        list.add(new SimpleMultiItem(-11, 3, AppUtils.getString(R.string.user_order)));
        list.add(new SimpleMultiItem(TYPE_SPACE));
        list.add(new SimpleMultiItem(-11, UserMenuAdapter.TYPE_FAMILY_HISTORY, AppUtils.getString(R.string.user_family_history)));
        list.add(new SimpleMultiItem(-11, UserMenuAdapter.TYPE_FOLLOW_UP, AppUtils.getString(R.string.user_follow_up)));
        list.add(new SimpleMultiItem(-11, UserMenuAdapter.TYPE_MEDI_BUY, AppUtils.getString(R.string.user_medi_buy)));
        list.add(new SimpleMultiItem(TYPE_SPACE));
        list.add(new SimpleMultiItem(-11, UserMenuAdapter.TYPE_MINDS_SEND, AppUtils.getString(R.string.user_minds_send)));
        return list;
    }
}
