/*
 * Sets OxtNotesFragment.recyclerView from the given source view when constructed, and clears it
 * again in unbind.
 */
package com.pelsalio.chealth.ui.fragment.oxt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.chealth.R;

public class OxtNotesFragment_ViewBinding implements Unbinder {
	private OxtNotesFragment fragment;

	@UiThread
	public OxtNotesFragment_ViewBinding(OxtNotesFragment fragment, View source) {
		this.fragment = fragment;
		// Fields
		fragment.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		OxtNotesFragment target = fragment;
		// fragment is nulled on the first unbind, so any later call throws instead of clearing
		// twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		fragment = null;

		target.recyclerView = null;
	}
}
