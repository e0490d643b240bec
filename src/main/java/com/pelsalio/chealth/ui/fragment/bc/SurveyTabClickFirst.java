package com.pelsalio.chealth.ui.fragment.bc;

import android.view.View;

/**
 * Sends clicks to the fragment's take-time handler and holds a strong reference to the fragment.
 */
final class SurveyTabClickFirst implements View.OnClickListener {
  private final BcTabSurveyFrag frag;

  private SurveyTabClickFirst(BcTabSurveyFrag frag) {
    this.frag = frag;
  }

  public static View.OnClickListener create(BcTabSurveyFrag frag) {
    return new SurveyTabClickFirst(frag);
  }

  @Override public void onClick(View view) {
    frag.onTakeTimeClick(view);
  }
}
