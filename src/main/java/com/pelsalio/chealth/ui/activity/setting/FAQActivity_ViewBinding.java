/*
 * Butter Knife binding for FAQActivity. The constructor looks up the required webView by id in the
 * root view, which defaults to the window's decor view, and assigns it to the activity's field.
 * unbind clears it.
 */
package com.pelsalio.chealth.ui.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.chealth.R;
import com.framework.widget.web.ProgressWebView;

public class FAQActivity_ViewBinding implements Unbinder {
	private FAQActivity target;

	@UiThread
	public FAQActivity_ViewBinding(FAQActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public FAQActivity_ViewBinding(FAQActivity target, View source) {
		this.target = target;

		target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		FAQActivity target = this.target;
		// target is nulled before the field is cleared, so a second unbind throws
		// IllegalStateException.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.webView = null;
	}
}
