/*
 * Passes each view click to the BoxAty it was created with, calling that activity's onClick with
 * the clicked view.
 */
package com.pelsalio.chealth.ui.activity;

import android.view.View;

final class BoxAtyClickListener
  implements View.OnClickListener {
  private final BoxAty aty;

  private BoxAtyClickListener(BoxAty aty) {
    this.aty = aty;
  }

  public static View.OnClickListener create(BoxAty aty) {
    return new BoxAtyClickListener(aty);
  }

  public void onClick(View view) {
    aty.onClick(view);
  }
}
