/*
 * Binds the eleven UrinDataView fields of UrineSurveyFragment to their views, in the style of
 * ButterKnife. The constructor looks up each id in the source view, and findRequiredViewAsType
 * fails if a view is missing or has the wrong type. unbind drops the target and nulls every field
 * so the fragment no longer holds the views.
 */
package com.pelsalio.chealth.ui.fragment.urin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.chealth.R;
import com.framework.widget.UrinDataView;

public class UrineSurveyFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private UrineSurveyFragment target;

  @UiThread
  public UrineSurveyFragment_ViewBinding(UrineSurveyFragment target, View source) {
    this.target = target;

    target.mDvLeu = Utils.findRequiredViewAsType(source, R.id.dv_leu, "field 'mDvLeu'", UrinDataView.class);
    target.mDvNit = Utils.findRequiredViewAsType(source, R.id.dv_nit, "field 'mDvNit'", UrinDataView.class);
    target.mDvUbg = Utils.findRequiredViewAsType(source, R.id.dv_ubg, "field 'mDvUbg'", UrinDataView.class);
    target.mDvPro = Utils.findRequiredViewAsType(source, R.id.dv_pro, "field 'mDvPro'", UrinDataView.class);
    target.mDvPh = Utils.findRequiredViewAsType(source, R.id.dv_ph, "field 'mDvPh'", UrinDataView.class);
    target.mDvBld = Utils.findRequiredViewAsType(source, R.id.dv_bld, "field 'mDvBld'", UrinDataView.class);
    target.mDvSg = Utils.findRequiredViewAsType(source, R.id.dv_sg, "field 'mDvSg'", UrinDataView.class);
    target.mDvKet = Utils.findRequiredViewAsType(source, R.id.dv_ket, "field 'mDvKet'", UrinDataView.class);
    target.mDvBil = Utils.findRequiredViewAsType(source, R.id.dv_bil, "field 'mDvBil'", UrinDataView.class);
    target.mDvGlu = Utils.findRequiredViewAsType(source, R.id.dv_glu, "field 'mDvGlu'", UrinDataView.class);
    target.mDvVc = Utils.findRequiredViewAsType(source, R.id.dv_vc, "field 'mDvVc'", UrinDataView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UrineSurveyFragment target = this.target;
    // A second unbind throws rather than clearing an already-cleared target again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a repeated call fails at the check
    // above even if nulling is interrupted.
    this.target = null;

    target.mDvLeu = null;
    target.mDvNit = null;
    target.mDvUbg = null;
    target.mDvPro = null;
    target.mDvPh = null;
    target.mDvBld = null;
    target.mDvSg = null;
    target.mDvKet = null;
    target.mDvBil = null;
    target.mDvGlu = null;
    target.mDvVc = null;
  }
}
