/*
 * Click handler for the feedback screen's send button. It reads the activity's editText, rejects
 * empty input with a hint toast, hides the keyboard, and submits the text through HealthApi. The
 * submission carries the activity's simple class name and its callback.
 */
package com.pelsalio.chealth.ui.activity.setting;

import android.text.TextUtils;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.helper.AppUtils;

final class FeedBackClickListener implements View.OnClickListener {
	private final FeedBackActivity activity;

	private FeedBackClickListener(FeedBackActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(FeedBackActivity activity) {
		return new FeedBackClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		String feedback = activity.editText.getText().toString().trim();
		// Trimming comes first, so input made only of spaces counts as empty and nothing is sent.
		if (TextUtils.isEmpty(feedback)) {
			AppUtils.showToast(R.string.hint_feedback);
			return;
		}
		AppUtils.hideKeyboard(activity.editText);
		HealthApi.getInstance().submitFeedback(feedback, activity.getClass().getSimpleName(), activity.callback);
	}
}
