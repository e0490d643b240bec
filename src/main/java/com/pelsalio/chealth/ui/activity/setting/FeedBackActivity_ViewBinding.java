/*
 * Butter Knife binding for FeedBackActivity. The constructor finds both required views by id, the
 * comment EditText and the loading indicator, in the given root view, which defaults to the
 * window's decor view, and stores them in the activity's fields. unbind sets them back to null.
 */
package com.pelsalio.chealth.ui.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.chealth.R;
import com.xadapter.progressindicator.AVLoadingIndicatorView;

public class FeedBackActivity_ViewBinding implements Unbinder {
	private FeedBackActivity target;

	@UiThread
	public FeedBackActivity_ViewBinding(FeedBackActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
		this.target = target;

		target.editText = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'editText'", AppCompatEditText.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", AVLoadingIndicatorView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		FeedBackActivity target = this.target;
		// target is nulled before the fields are cleared, so a second call fails with
		// IllegalStateException.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.editText = null;
		target.progressBar = null;
	}
}
