/*
 * Forwards a view click to the finish fragment's onBackClick, so that fragment can handle the back
 * button without implementing OnClickListener itself.
 */
package com.pelsalio.chealth.ui.fragment.mall;

import android.view.View;

final class FinishBackClickListener implements View.OnClickListener {
  private final MallOrderFinishFrag frag;

  private FinishBackClickListener(MallOrderFinishFrag frag) {
    this.frag = frag;
  }

  public static View.OnClickListener create(MallOrderFinishFrag frag) {
    return new FinishBackClickListener(frag);
  }

  @Override public void onClick(View v) {
    frag.onBackClick(v);
  }
}
