/*
 * Binds TabMainHomeFragment's annotated fields to views in the given layout and attaches click
 * handlers that call onViewClicked to the three tab views. The tab views are kept in fields so
 * that unbind can detach their listeners. unbind also nulls the fragment's view fields and may run
 * only once.
 */
package com.pelsalio.chealth.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsalio.chealth.R;
import com.framework.widget.ActionBar;

public class TabMainHomeFragment_ViewBinding implements Unbinder {
	private TabMainHomeFragment target;

	private View reportTabView;
	private View healthTabView;
	private View guideTabView;

	@UiThread
	public TabMainHomeFragment_ViewBinding(final TabMainHomeFragment target, View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType throws, naming the field, when the id is missing or the view has
		// the wrong type, so the layout must contain all of these views.
		target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'actionBar'", ActionBar.class);
		target.devRecyclerView = Utils.findRequiredViewAsType(source, R.id.dev_recyclerView, "field 'devRecyclerView'", RecyclerView.class);
		target.mainMedicalReportView = Utils.findRequiredViewAsType(source, R.id.main_medical_report_view, "field 'mainMedicalReportView'", LinearLayout.class);
		target.medicalReportTitle = Utils.findRequiredViewAsType(source, R.id.medical_report_title, "field 'medicalReportTitle'", RelativeLayout.class);
		target.homeTabSwitchIv = Utils.findRequiredViewAsType(source, R.id.home_tab_switch_iv, "field 'homeTabSwitchIv'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.home_tab_report_v, "method 'onViewClicked'");
		reportTabView = view;
		// DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap does not
		// switch tabs twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.home_tab_health_v, "method 'onViewClicked'");
		healthTabView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.home_tab_guide_v, "method 'onViewClicked'");
		guideTabView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		TabMainHomeFragment target = this.target;
		// A second unbind throws, because the first one cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.actionBar = null;
		target.devRecyclerView = null;
		target.mainMedicalReportView = null;
		target.medicalReportTitle = null;
		target.homeTabSwitchIv = null;

		reportTabView.setOnClickListener(null);
		reportTabView = null;
		healthTabView.setOnClickListener(null);
		healthTabView = null;
		guideTabView.setOnClickListener(null);
		guideTabView = null;
	}
}
