/*
 * Turns a tap on the urine notes list's empty view into a new refresh by putting the fragment's
 * adapter into its refreshing state, as initData does at start.
 */
package com.pelsalio.chealth.ui.fragment.urin;

import android.view.View;

final class UrineNotesClickListener implements View.OnClickListener {
	private final UrineNotesFragment fragment;

	private UrineNotesClickListener(UrineNotesFragment fragment) {
		this.fragment = fragment;
	}

	public static View.OnClickListener create(UrineNotesFragment fragment) {
		return new UrineNotesClickListener(fragment);
	}

	@Override
	public void onClick(View view) {
		fragment.adapter.setRefreshing(true);
	}
}
