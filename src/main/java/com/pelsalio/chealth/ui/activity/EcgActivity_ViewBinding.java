/*
 * Finds the SegmentTabLayout with id tab_layout, stores it in EcgActivity.tabLayout, and clears it
 * again on unbind, following ButterKnife's Unbinder contract.
 */
package com.pelsalio.chealth.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.chealth.R;
import com.flyco.tablayout.SegmentTabLayout;

public class EcgActivity_ViewBinding implements Unbinder {
  private EcgActivity target;

  @UiThread
  public EcgActivity_ViewBinding(EcgActivity target) {
    // Without an explicit source view, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EcgActivity_ViewBinding(EcgActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", SegmentTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcgActivity target = this.target;
    // The target is cleared first, so unbind works once and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
  }
}
