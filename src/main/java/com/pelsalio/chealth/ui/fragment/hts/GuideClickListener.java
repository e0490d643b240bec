package com.pelsalio.chealth.ui.fragment.hts;

import android.view.View;

/**
 * Forwards every click to HtsGuideFragment.onTipsClick together with the fragment captured in
 * create.
 */
final class GuideClickListener implements View.OnClickListener {
  private final HtsGuideFragment fragment;

  private GuideClickListener(HtsGuideFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(HtsGuideFragment fragment) {
    return new GuideClickListener(fragment);
  }

  @Override public void onClick(View view) {
    HtsGuideFragment.onTipsClick(fragment, view);
  }
}
