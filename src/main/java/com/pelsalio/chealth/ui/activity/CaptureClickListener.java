/*
 * Sends each view click to the CaptureActivity it was built for by calling that activity's onClick
 * with the clicked view.
 */
package com.pelsalio.chealth.ui.activity;

import android.view.View;

final class CaptureClickListener
  implements View.OnClickListener {
  private final CaptureActivity activity;

  private CaptureClickListener(CaptureActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CaptureActivity activity) {
    return new CaptureClickListener(activity);
  }

  public void onClick(View view) {
    activity.onClick(view);
  }
}
