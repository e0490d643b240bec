/*
 * Collects a feedback text and submits it. The action bar's right button gets a
 * FeedBackClickListener, which sends the text using this activity's callback field. The callback
 * passes each request event to the public methods below. Those methods show and hide the progress
 * indicator, close the screen when the returned status is a success, and show a toast in every
 * other case.
 */
package com.pelsalio.chealth.ui.activity.setting;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.BindView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.ApiStatus;
import com.pelsalio.chealth.helper.AppUtils;
import com.xadapter.progressindicator.AVLoadingIndicatorView;

import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.BaseActivity;

/**
 * The activity answers the feedback request (through its callback field), so the progress
 * indicator and toasts follow that single request.
 */
public class FeedBackActivity extends BaseActivity {
	@BindView(R.id.et_comment)
	AppCompatEditText editText;

	@BindView(R.id.progressbar)
	AVLoadingIndicatorView progressBar;

	@Override
	protected void initData(Bundle savedInstanceState) {
		actionBar.setTitle(AppUtils.getString(R.string.feedback));
		actionBar.setRightView(AppUtils.getString(R.string.feed_back_start));
		editText.setHint(AppUtils.getString(R.string.hint_feedback));
		actionBar.setRightListener(FeedBackClickListener.create(this));
	}

	@Override
	protected boolean hasActionBar() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feed_back;
	}

	/**
	 * Package-visible so FeedBackClickListener can hand it to submitFeedback. Its onStart routes
	 * to onRequestStart because FeedBackActivity.this.onStart() would call the Activity lifecycle
	 * method of that name.
	 */
	final ResponseCallback<ApiStatus> callback = new ResponseCallback<ApiStatus>() {
		public void onStart() {
			onRequestStart();
		}

		public void onFinish() {
			FeedBackActivity.this.onFinish();
		}

		public void onSuccess(ApiStatus data) {
			FeedBackActivity.this.onSuccess(data);
		}

		public void onError(ErrorResult error) {
			FeedBackActivity.this.onError(error);
		}
	};

	public void onRequestStart() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void onFinish() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * A reply that arrives but reports failure keeps the screen open with a server_down toast.
	 * Only a success status closes the activity.
	 */
	public void onSuccess(ApiStatus data) {
		if (data.isSuccess()) {
			AppUtils.showToast(R.string.server_success);
			finish();
		} else {
			AppUtils.showToast(R.string.server_down);
		}
	}

	/**
	 * Network or parse errors show the message carried by the ErrorResult and leave the screen
	 * open.
	 */
	public void onError(ErrorResult error) {
		AppUtils.showToastText(error.getErrorMessage());
	}
}
