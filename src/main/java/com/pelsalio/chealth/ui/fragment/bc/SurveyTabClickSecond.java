package com.pelsalio.chealth.ui.fragment.bc;

import android.view.View;

/**
 * Sends clicks to the fragment's save handler and holds a strong reference to the fragment.
 */
final class SurveyTabClickSecond implements View.OnClickListener {
  private final BcTabSurveyFrag frag;

  private SurveyTabClickSecond(BcTabSurveyFrag frag) {
    this.frag = frag;
  }

  public static View.OnClickListener create(BcTabSurveyFrag frag) {
    return new SurveyTabClickSecond(frag);
  }

  @Override public void onClick(View view) {
    frag.onSaveClick(view);
  }
}
