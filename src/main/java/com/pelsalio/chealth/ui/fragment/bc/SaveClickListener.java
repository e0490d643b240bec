/*
 * Forwards a click to BcTabSurveyFrag.onSaveClick. The constructor is private, so create is the
 * only way to build one.
 */
package com.pelsalio.chealth.ui.fragment.bc;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
  private final BcTabSurveyFrag frag;

  private SaveClickListener(BcTabSurveyFrag frag) {
    this.frag = frag;
  }

  public static View.OnClickListener create(BcTabSurveyFrag frag) {
    return new SaveClickListener(frag);
  }

  @Override public void onClick(View view) {
    frag.onSaveClick(view);
  }
}
