/*
 * Passes each view click to the BoxAty it was created with, but calls onOtherClick instead of
 * onClick, handing over the clicked view.
 */
package com.pelsalio.chealth.ui.activity;

import android.view.View;

final class BoxAtyOtherClickListener
  implements View.OnClickListener {
  private final BoxAty aty;

  private BoxAtyOtherClickListener(BoxAty aty) {
    this.aty = aty;
  }

  public static View.OnClickListener create(BoxAty aty) {
    return new BoxAtyOtherClickListener(aty);
  }

  public void onClick(View view) {
    aty.onOtherClick(view);
  }
}
