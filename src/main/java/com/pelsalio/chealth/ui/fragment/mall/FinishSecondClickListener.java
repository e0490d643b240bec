package com.pelsalio.chealth.ui.fragment.mall;

import android.view.View;

final class FinishSecondClickListener implements View.OnClickListener {
  private final MallOrderFinishFrag frag;

  private FinishSecondClickListener(MallOrderFinishFrag frag) {
    this.frag = frag;
  }

  public static View.OnClickListener create(MallOrderFinishFrag frag) {
    return new FinishSecondClickListener(frag);
  }

  @Override public void onClick(View v) {
    frag.onSecondClick(v);
  }
}
