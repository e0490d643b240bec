/*
 * Forwards a click to BcTabSurveyFrag.onTakeTimeClick for the fragment given to create. The
 * constructor is private, so create is the only way to build one.
 */
package com.pelsalio.chealth.ui.fragment.bc;

import android.view.View;

final class TakeTimeClickListener implements View.OnClickListener {
  private final BcTabSurveyFrag frag;

  private TakeTimeClickListener(BcTabSurveyFrag frag) {
    this.frag = frag;
  }

  public static View.OnClickListener create(BcTabSurveyFrag frag) {
    return new TakeTimeClickListener(frag);
  }

  @Override public void onClick(View view) {
    frag.onTakeTimeClick(view);
  }
}
