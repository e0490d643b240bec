/*
 * Connects UserHealthActivity's RecyclerView field to the layout, and clears it again on unbind.
 */
package com.pelsalio.chealth.ui.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.chealth.R;

public class UserHealthActivity_ViewBinding implements Unbinder {
  private UserHealthActivity target;

  @UiThread
  public UserHealthActivity_ViewBinding(UserHealthActivity target) {
    // The window's decor view is the search root when no source view is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserHealthActivity_ViewBinding(UserHealthActivity target, View source) {
    this.target = target;

    // Fails fast if R.id.recyclerView is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserHealthActivity target = this.target;
    // Unbinding twice throws, since the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
