/*
 * Shows the "user change failed" toast for any failed profile update request, whatever the error.
 */
package com.pelsalio.chealth.ui.activity.user;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.helper.AppUtils;

final class UserInfoErrorListener implements Response.ErrorListener {

    /**
     * Holds no state, so one shared instance serves every request.
     */
    private static final UserInfoErrorListener INSTANCE = new UserInfoErrorListener();

    private UserInfoErrorListener() {
    }

    public static Response.ErrorListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToastText(AppUtils.getString(R.string.user_change_fair));
    }
}
