/*
 * Settings screen that lists SettingAdapter's items in a RecyclerView. This activity is the
 * adapter's click listener and routes each row id to another screen, an update check, or a logout
 * dialog. The update check runs through HealthApi with updateCallback. Its events pass to
 * onRequestStart, onFinish, onSuccess and onError here, and onSuccess hands the result to
 * showUpdateResult. Logout asks for confirmation, then clears the account and reopens the main
 * screen.
 */
package com.pelsalio.chealth.ui.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.SettingAdapter;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.Update;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.DialogHelper;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.activity.MainActivity;
import com.framework.util.StringUtils2;
import com.xadapter.OnItemClickListener;
import com.xadapter.adapter.multi.SimpleMultiItem;

import framework.aid.AccountHelper;
import framework.aid.ActivityStackManager;
import framework.aid.Navigator;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.BaseActivity;

public class SettingActivity extends BaseActivity implements OnItemClickListener {

	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;

	@Override
	public void onItemClick(View view, int position, Object o) {
		// The adapter must pass a SimpleMultiItem as the item object. Any other type makes this
		// cast throw ClassCastException.
		handleItemClick(view, position, (SimpleMultiItem) o);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		actionBar.setTitle(AppUtils.getString(R.string.setting));
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		// The rows come from SettingAdapter.createItems, and that adapter decides which id each
		// click reports.
		SettingAdapter adapter = new SettingAdapter(SettingAdapter.createItems());
		adapter.setOnItemClickListener(this);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Dispatches by the row id that the adapter reports as the position (SettingAdapter's TYPE_*
	 * values, not the row's place in the list, which includes spacers). Ids past 6 do nothing.
	 */
	public void handleItemClick(View view, int position, SimpleMultiItem item) {
		switch (position) {
			case 0:
				Bundle extras = new Bundle();
				extras.putInt(AboutActivity.EXTRA_TYPE, AboutActivity.TYPE_ABOUT);
				AppUtils.startActivityWithExtras(AboutActivity.class, extras);
				break;
			case 1:
				FragContainerAty.startPage(this, FragRoute.USER_ADDRESS_LIST);
				break;
			case 2:
				FAQActivity.startFaq();
				break;
			case 3:
				AppUtils.startActivity(FeedBackActivity.class);
				break;
			case 4:
				HealthApi.getInstance().checkUpdate(updateCallback);
				break;
			case 5:
				AppUtils.showToast(R.string.un_open);
				break;
			case 6:
				showLogoutDialog();
				break;
		}
	}

	@Override
	protected boolean hasActionBar() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	public void showLogoutDialog() {
		DialogHelper.showConfirmDialog(R.string.user_hint_logout, R.string.ok, R.string.cancel, true, new DialogHelper.ButtonListener() {

			@Override
			public Activity getActivity() {
				return hostActivity();
			}

			@Override
			public void onPositive() {
				// The account is logged out first. Then this screen and the existing MainActivity
				// are finished, and a new main screen is opened with type 4, so the new screen
				// starts without an account.
				AccountHelper.getInstance().logout();
				finish();
				ActivityStackManager.getInstance().finishActivity(MainActivity.class);
				Navigator.openMainWithType(SettingActivity.this, 4);
			}

			@Override
			public void onNegative() {
			}

			public AppCompatActivity hostActivity() {
				return SettingActivity.this;
			}
		});
	}

	/**
	 * Status 1 shows only a toast. Status 0 asks for confirmation and then opens the update URL.
	 * Null data or any other status shows nothing.
	 */
	private void showUpdateResult(Update data) {
		if (data != null) {
			if (data.getStatus() == 1) {
				AppUtils.showToastText(AppUtils.getString(R.string.setting_update_app_status_1));
			} else if (data.getStatus() == 0) {
				DialogHelper.showConfirmDialog(R.string.setting_update_app_status_0, R.string.ok, R.string.cancel, true, new DialogHelper.ButtonListener() {

					@Override
					public Activity getActivity() {
						return hostActivity();
					}

					@Override
					public void onPositive() {
						// With an empty or missing URL, the confirm button does nothing.
						if (StringUtils2.isNotEmpty(data.getUrl())) {
							Navigator.openWebPage(SettingActivity.this, data.getUrl());
						}
					}

					@Override
					public void onNegative() {
					}

					public AppCompatActivity hostActivity() {
						return SettingActivity.this;
					}
				});
			}
		}
	}

	/**
	 * Field initializers run when the activity is constructed, so this callback already exists
	 * before any row click can start an update check.
	 */
	private final ResponseCallback<Update> updateCallback = new ResponseCallback<Update>() {
		public void onStart() {
			onRequestStart();
		}

		public void onFinish() {
			SettingActivity.this.onFinish();
		}

		public void onSuccess(Update data) {
			SettingActivity.this.onSuccess(data);
		}

		public void onError(ErrorResult error) {
			SettingActivity.this.onError(error);
		}
	};

	/**
	 * Without a progress view on this screen, a toast is the only sign that the update check has
	 * begun.
	 */
	public void onRequestStart() {
		AppUtils.showToastText(AppUtils.getString(R.string.setting_update_app_start));
	}

	/**
	 * Left empty because no progress indicator was shown for the update check.
	 */
	public void onFinish() {
	}

	public void onSuccess(Update data) {
		showUpdateResult(data);
	}

	public void onError(ErrorResult error) {
		AppUtils.showToastText(error.getErrorMessage());
	}
}
