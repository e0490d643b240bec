/*
 * Forwards a click to BcTabSurveyFrag.onSelectTypeClick for the fragment given to create. The
 * constructor is private, so create is the only way to build one.
 */
package com.pelsalio.chealth.ui.fragment.bc;

import android.view.View;

final class SelectTypeClickListener implements View.OnClickListener {
  private final BcTabSurveyFrag frag;

  private SelectTypeClickListener(BcTabSurveyFrag frag) {
    this.frag = frag;
  }

  public static View.OnClickListener create(BcTabSurveyFrag frag) {
    return new SelectTypeClickListener(frag);
  }

  @Override public void onClick(View view) {
    frag.onSelectTypeClick(view);
  }
}
