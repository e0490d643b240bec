/*
 * Adapter for the profile detail screen. createItems turns a User into view type -11 rows, each
 * with a FIELD_ constant as its second argument, a label from string resources and a display
 * value, with TYPE_DIVIDER entries between the groups. An empty nickname, height or weight becomes
 * a fixed placeholder text. bindItem fills tv_message and tv_content and passes the same value to
 * ImageLoader for iv_user_header. It decides which of those two views is visible, whether the row
 * is enabled and whether iv_icon shows by comparing the adapter position with FIELD_HEAD and
 * FIELD_BMI.
 */
package com.pelsalio.chealth.adapter;

import android.text.TextUtils;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.ImageLoader;
import com.framework.util.TimeUtils;
import com.xadapter.adapter.multi.MultiAdapter;
import com.xadapter.adapter.multi.MultiCallBack;
import com.xadapter.adapter.multi.SimpleMultiItem;
import com.xadapter.holder.XViewHolder;

import java.util.ArrayList;
import java.util.List;

import framework.aid.HealthDataHelper;

public class UserInfoAdapter extends MultiAdapter {

    /**
     * The FIELD_ values 0..7 are the second arguments used in createItems, in row order.
     */
    public static final int FIELD_HEAD = 0;
    public static final int FIELD_NICK = 1;
    public static final int FIELD_SEX = 2;
    public static final int FIELD_BIRTH = 3;
    public static final int FIELD_HEIGHT = 4;
    public static final int FIELD_WEIGHT = 5;
    public static final int FIELD_BMI = 6;
    public static final int FIELD_EXTRA = 7;
    /**
     * Shares the value 1 with FIELD_NICK but is used only as a view type, which getLayoutId maps
     * to include_layout_line.
     */
    private static final int TYPE_DIVIDER = 1;

    public UserInfoAdapter(List data) {
        super(data);
    }

    @Override
    protected void onBind(XViewHolder holder, MultiCallBack data, int viewType, int position) {
        bindItem(holder, (SimpleMultiItem) data, viewType, position);
    }

    /**
     * user must be non-null, because its getters are called directly.
     */
    public static List<SimpleMultiItem> createItems(User user) {
        List<SimpleMultiItem> list = new ArrayList<>();
        list.add(new SimpleMultiItem(TYPE_DIVIDER));    // 分割线

        list.add(new SimpleMultiItem(-11, FIELD_HEAD, AppUtils.getString(R.string.head), user.getAvatar()));
        list.add(new SimpleMultiItem(-11, FIELD_NICK, AppUtils.getString(R.string.nick), TextUtils.isEmpty(user.getNickName()) ? "未设置昵称" : user.getNickName()));
        // HealthDataHelper maps the stored sex value to a string resource id, which is then read
        // as text.
        list.add(new SimpleMultiItem(-11, FIELD_SEX, AppUtils.getString(R.string.sex), AppUtils.getString(HealthDataHelper.getGenderResId(user.getSex()))));
        list.add(new SimpleMultiItem(-11, FIELD_BIRTH, AppUtils.getString(R.string.birth), TimeUtils.formatDateSafe(user.getBorn())));

        list.add(new SimpleMultiItem(TYPE_DIVIDER));  // 分割线

        // A height of "170" is formatted through R.string.cms; TextUtils.isEmpty is true for both
        // null and "", and either case shows the placeholder instead.
        list.add(new SimpleMultiItem(-11, FIELD_HEIGHT, AppUtils.getString(R.string.height), TextUtils.isEmpty(user.getHt()) ? "未设置身高" : AppUtils.formatString(R.string.cms, user.getHt())));
        list.add(new SimpleMultiItem(-11, FIELD_WEIGHT, AppUtils.getString(R.string.weight), TextUtils.isEmpty(user.getWt()) ? "未设置体重" : AppUtils.formatString(R.string.kgs, user.getWt())));
        // BMI comes from HealthDataHelper applied to the raw height and weight strings, without
        // the placeholder checks used on the two rows above.
        list.add(new SimpleMultiItem(-11, FIELD_BMI, AppUtils.getString(R.string.bmi), HealthDataHelper.calculateBmi(user.getHt(), user.getWt())));
        // The QR code row, which UserInfoActivity opens under FIELD_EXTRA.
        list.add(new SimpleMultiItem(-11, FIELD_EXTRA, AppUtils.getString(R.string.code_my), ""));
        return list;
    }

    protected void bindItem(XViewHolder holder, SimpleMultiItem item, int viewType, int position) {
        switch (viewType) {
            case -11: {
                holder.setTextView(R.id.tv_message, item.message);
                // The row whose adapter position equals FIELD_BMI (6) is disabled, and its iv_icon
                // is made INVISIBLE so it still keeps its space.
                holder.itemView.setEnabled(position != FIELD_BMI);
                holder.getImageView(R.id.iv_icon).setVisibility(position == FIELD_BMI ? View.INVISIBLE : View.VISIBLE);

                // Exactly one of iv_user_header and tv_content is shown: the image when position
                // equals FIELD_HEAD, the text otherwise. GONE also removes the hidden view from
                // layout.
                holder.getView(R.id.iv_user_header).setVisibility(position == FIELD_HEAD ? View.VISIBLE : View.GONE);
                holder.getView(R.id.tv_content).setVisibility(position == FIELD_HEAD ? View.GONE : View.VISIBLE);

                // messageSuffix 是头像地址或该项的显示文本
                ImageLoader.loadImage(holder.getImageView(R.id.iv_user_header), item.messageSuffix);
                // Both the image load and the text set run on every bind, whichever view is
                // hidden, so a recycled holder's text is always overwritten.
                holder.setTextView(R.id.tv_content, item.messageSuffix);
                break;
            }
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        switch (viewType) {
            case -11:
                return R.layout.item_user_info;
        }
        return R.layout.include_layout_line;
    }
}
