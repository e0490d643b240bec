/*
 * Shows a per-user trend page in a web view: init asks HealthApi for a JSON list of MediUser, and
 * the first user's stat URL is loaded while its title goes into the action bar with a down arrow.
 * Tapping the title shows a popup of all users, and picking one reloads the page for that user's
 * code. An empty or unparsable reply shows an empty layout whose tap repeats the same fetch. The
 * popup is built once on the first good reply and only updated on later replies.
 */
package com.pelsalio.chealth.ui.fragment.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.api2.ApiClient;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.bean.MediUser;
import com.framework.util.JsonUtils;
import com.framework.widget.TopMiddlePopup;
import com.google.gson.reflect.TypeToken;

import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.ABaseFrag;
import framework.base.BaseWebViewFrag;

import java.util.List;

/**
 * 套装检测趋势
 */
public class UserKitTrendFm extends BaseWebViewFrag implements TopMiddlePopup.OnUserSelectedListener {
    /**
     * Package-visible so KitTrendClickListener can read it; null until showPopup first runs.
     */
    TopMiddlePopup popup;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The title acts as the button that opens the user popup.
        actionBar.setTitleListener(KitTrendClickListener.create(this));
        HealthApi.getInstance().fetchMedicines(getRequestTag(), dataListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_comm_trend;
    }

    @Override
    protected void onEmptyLayoutClick(View v) {
        // The loading state is set before refetching; the shared dataListener handles the reply
        // exactly as on first load.
        setLoadState(ABaseFrag.LoadState.loading);
        HealthApi.getInstance().fetchMedicines(getRequestTag(), dataListener);
    }

    protected ResponseCallback<String> dataListener = new ResponseCallback<String>() {

        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onFinish() {
            dismissLoading();
        }

        @Override
        public void onSuccess(String json) {
            List<MediUser> users = JsonUtils.fromJson(json, new TypeToken<List<MediUser>>() {
            });
            // JsonUtils may return null for a bad body, so null and empty both fall through to the
            // empty layout.
            if (users != null && !users.isEmpty()) {
                loadUrl(ApiClient.getStatUrl(users.get(0).getCode()));
                actionBar.setTitle(users.get(0).getTitle());
                // setCompoundDrawables draws using the drawable's own bounds, so bounds are set to
                // its minimum size first or the arrow would not appear.
                Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_down);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                actionBar.getTitleTv().setCompoundDrawables(null, null, rightDrawable, null);
                showPopup(users);
            } else {
                showEmptyLayout(AppUtils.getString(R.string.box_no_trend), R.drawable.medi_ic_empty, "重新加载");
            }
        }

        @Override
        public void onError(ErrorResult error) {
            // Errors only show a toast; unlike an empty reply, they do not switch to the empty
            // layout.
            AppUtils.showToastText(error.getErrorMessage());
        }
    };

    private void showPopup(List<MediUser> users) {
        if (popup == null) {
            // The host activity, this fragment as listener and the user list are passed at
            // creation; later replies reuse the same popup.
            popup = new TopMiddlePopup(getHostActivity(), this, users);
        } else {
            popup.updateUsers(users);
        }
    }

    @Override
    public void onUserSelected(MediUser user) {
        // Closes the popup, then repeats the success path's title, arrow and page load for the
        // chosen user instead of the first.
        popup.dismiss();
        actionBar.setTitle(user.getTitle());
        Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_down);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        actionBar.getTitleTv().setCompoundDrawables(null, null, rightDrawable, null);
        loadUrl(ApiClient.getStatUrl(user.getCode()));
    }
}
