/*
 * Turns a tap on the oxt notes list's empty view into a new refresh by putting the fragment's
 * adapter into its refreshing state, as initData does at start.
 */
package com.pelsalio.chealth.ui.fragment.oxt;

import android.view.View;

final class OxtNotesClickListener implements View.OnClickListener {
	private final OxtNotesFragment fragment;

	private OxtNotesClickListener(OxtNotesFragment fragment) {
		this.fragment = fragment;
	}

	public static View.OnClickListener create(OxtNotesFragment fragment) {
		return new OxtNotesClickListener(fragment);
	}

	@Override
	public void onClick(View view) {
		fragment.adapter.setRefreshing(true);
	}
}
