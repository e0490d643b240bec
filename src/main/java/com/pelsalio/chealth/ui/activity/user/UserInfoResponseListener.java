/*
 * Handles a successful profile update reply. It parses the JSON into a User, stores it through
 * CWHelper, rebuilds the activity's list from it and posts a "refresh_ui" event. If parsing yields
 * null, it shows the failure toast instead.
 */
package com.pelsalio.chealth.ui.activity.user;

import com.android.volley.Response;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.UserInfoAdapter;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.EventBusHelper;
import com.framework.util.JsonUtils;
import com.socks.library.KLog;
import framework.aid.CWHelper;

final class UserInfoResponseListener implements Response.Listener {

    private final UserInfoActivity activity;

    private UserInfoResponseListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    public static Response.Listener create(UserInfoActivity activity) {
        return new UserInfoResponseListener(activity);
    }

    @Override
    public void onResponse(Object response) {
        // The reply is expected to be the raw JSON string.
        String text = (String) response;
        KLog.i("http userInfo success", "用户信息:" + text);
        User user = JsonUtils.fromJson(text, User.class);
        if (user != null) {
            CWHelper.getInstance().updateUser(user);
            //刷新adapter
            activity.adapter.clearAll();
            activity.adapter.addAll(UserInfoAdapter.createItems(user));
            // The user is re-read from CWHelper rather than taken from the parsed object, so the
            // activity sees whatever updateUser stored.
            activity.user = CWHelper.getInstance().getUser();
            // Lets other screens know the user data changed.
            EventBusHelper.postMessage("refresh_ui");
        } else {
            AppUtils.showToastText(AppUtils.getString(R.string.user_change_fair));
        }
    }
}
