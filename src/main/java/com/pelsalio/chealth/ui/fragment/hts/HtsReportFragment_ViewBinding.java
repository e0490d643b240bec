/*
 * Connects HtsReportFragment to its layout. The constructor finds the report list and tip image in
 * the given view by id and stores them in the fragment's fields. unbind nulls both fields. Only
 * one unbind is allowed: a second call finds fragment already null and throws
 * IllegalStateException.
 */
package com.pelsalio.chealth.ui.fragment.hts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.chealth.R;

public class HtsReportFragment_ViewBinding implements Unbinder {
  private HtsReportFragment fragment;

  @UiThread
  public HtsReportFragment_ViewBinding(HtsReportFragment fragment, View source) {
    this.fragment = fragment;

    fragment.medicalReportView = Utils.findRequiredViewAsType(source, R.id.hts_report_recyclerView, "field 'medicalReportView'", RecyclerView.class);
    fragment.ivMainTips = Utils.findRequiredViewAsType(source, R.id.hts_tips_iv, "field 'ivMainTips'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HtsReportFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.medicalReportView = null;
    fragment.ivMainTips = null;
  }
}
