/*
 * Forwards dialog button presses to the CaptureActivity it was built for, handing onDialogClick
 * both the dialog and the which value that tells which button was pressed.
 */
package com.pelsalio.chealth.ui.activity;

import android.content.DialogInterface;

final class CaptureDialogClickListener
  implements DialogInterface.OnClickListener {
  private final CaptureActivity activity;

  private CaptureDialogClickListener(CaptureActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(CaptureActivity activity) {
    return new CaptureDialogClickListener(activity);
  }

  public void onClick(DialogInterface dialog, int which) {
    activity.onDialogClick(dialog, which);
  }
}
