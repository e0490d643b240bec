package com.pelsalio.chealth.ui.fragment.bc;

import android.view.View;

/**
 * Sends clicks to the fragment's type-select handler and holds a strong reference to the fragment.
 */
final class SurveyTabClickThird implements View.OnClickListener {
  private final BcTabSurveyFrag frag;

  private SurveyTabClickThird(BcTabSurveyFrag frag) {
    this.frag = frag;
  }

  public static View.OnClickListener create(BcTabSurveyFrag frag) {
    return new SurveyTabClickThird(frag);
  }

  @Override public void onClick(View view) {
    frag.onSelectTypeClick(view);
  }
}
