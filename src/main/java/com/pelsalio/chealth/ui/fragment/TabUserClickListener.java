/*
 * Forwards each click on a view it is attached to into TabUserFragment.handleClick, so the
 * fragment handles its clicks in one method; instances come only from create.
 */
package com.pelsalio.chealth.ui.fragment;

import android.view.View;

final class TabUserClickListener implements View.OnClickListener {
  private final TabUserFragment fragment;

  private TabUserClickListener(TabUserFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(TabUserFragment fragment) {
    return new TabUserClickListener(fragment);
  }

  @Override public void onClick(View view) {
    fragment.handleClick(view);
  }
}
