/*
 * Turns a dialog cancel into a call to the owning CaptureActivity's onCancelClick, passing the
 * dialog on; the static create factory is the only way to build one.
 */
package com.pelsalio.chealth.ui.activity;

import android.content.DialogInterface;

final class CaptureCancelClickListener
  implements DialogInterface.OnCancelListener {
  private final CaptureActivity activity;

  private CaptureCancelClickListener(CaptureActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnCancelListener create(CaptureActivity activity) {
    return new CaptureCancelClickListener(activity);
  }

  public void onCancel(DialogInterface dialog) {
    activity.onCancelClick(dialog);
  }
}
