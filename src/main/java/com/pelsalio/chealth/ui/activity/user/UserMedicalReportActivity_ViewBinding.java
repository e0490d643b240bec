/*
 * Connects UserMedicalReportActivity's RecyclerView field to the layout, and clears it again on
 * unbind.
 */
package com.pelsalio.chealth.ui.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.chealth.R;

public class UserMedicalReportActivity_ViewBinding implements Unbinder {
  private UserMedicalReportActivity target;

  @UiThread
  public UserMedicalReportActivity_ViewBinding(UserMedicalReportActivity target) {
    // Without a source view, lookup starts from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserMedicalReportActivity_ViewBinding(UserMedicalReportActivity target, View source) {
    this.target = target;

    // Throws if R.id.recyclerView is missing or is of another view type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserMedicalReportActivity target = this.target;
    // A repeated unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
