/*
 * Butter Knife binding for SettingActivity. The constructor looks up the required recyclerView by
 * id in the given root view, which defaults to the window's decor view, and assigns it to the
 * activity. unbind clears that field again.
 */
package com.pelsalio.chealth.ui.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.chealth.R;

public class SettingActivity_ViewBinding implements Unbinder {
	private SettingActivity target;

	@UiThread
	public SettingActivity_ViewBinding(SettingActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public SettingActivity_ViewBinding(SettingActivity target, View source) {
		this.target = target;

		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SettingActivity target = this.target;
		// Because target is set to null first, calling unbind a second time throws
		// IllegalStateException.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.recyclerView = null;
	}
}
