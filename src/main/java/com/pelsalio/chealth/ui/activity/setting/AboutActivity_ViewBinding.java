/*
 * Butter Knife binding for AboutActivity. The constructor finds the webView by id in the given
 * root view and assigns it to the activity's field. The one-argument form uses the window's decor
 * view as that root. unbind clears the field again.
 */
package com.pelsalio.chealth.ui.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.chealth.R;
import com.framework.widget.web.ProgressWebView;

public class AboutActivity_ViewBinding implements Unbinder {
	private AboutActivity target;

	@UiThread
	public AboutActivity_ViewBinding(AboutActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public AboutActivity_ViewBinding(AboutActivity target, View source) {
		this.target = target;

		target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		AboutActivity target = this.target;
		// target is set to null before the field is cleared, so a second unbind call throws
		// instead of running twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.webView = null;
	}
}
