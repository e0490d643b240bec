/*
 * Forwards every click to the order-finish fragment's onMallClick, keeping a strong reference to
 * that fragment while the view holds the listener.
 */
package com.pelsalio.chealth.ui.fragment.mall;

import android.view.View;

final class FinishMallClickListener implements View.OnClickListener {
  private final MallOrderFinishFrag frag;

  private FinishMallClickListener(MallOrderFinishFrag frag) {
    this.frag = frag;
  }

  public static View.OnClickListener create(MallOrderFinishFrag frag) {
    return new FinishMallClickListener(frag);
  }

  @Override public void onClick(View v) {
    frag.onMallClick(v);
  }
}
