/*
 * Click listener that calls onUnbindClick with the clicked view on the BoxMediInfoSetFrag given at
 * creation.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import android.view.View;

final class MediInfoSetClickListener implements View.OnClickListener {
  private final BoxMediInfoSetFrag owner;

  private MediInfoSetClickListener(BoxMediInfoSetFrag paramBoxMediInfoSetFrag)
  {
    this.owner = paramBoxMediInfoSetFrag;
  }

  /**
   * The only way to create one, since the constructor is private.
   */
  public static View.OnClickListener create(BoxMediInfoSetFrag paramBoxMediInfoSetFrag)
  {
    return new MediInfoSetClickListener(paramBoxMediInfoSetFrag);
  }

  @Override
  public void onClick(View paramView)
  {
    this.owner.onUnbindClick(paramView);
  }
}
