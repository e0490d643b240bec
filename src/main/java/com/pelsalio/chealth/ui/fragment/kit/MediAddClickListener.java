/*
 * Click listener that calls onCompleteClick with the clicked view on the BoxMediAddFm given at
 * creation.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import android.view.View;

final class MediAddClickListener implements View.OnClickListener {
  private final BoxMediAddFm owner;

  private MediAddClickListener(BoxMediAddFm paramBoxMediAddFm)
  {
    this.owner = paramBoxMediAddFm;
  }

  /**
   * The only way to create one, since the constructor is private.
   */
  public static View.OnClickListener create(BoxMediAddFm paramBoxMediAddFm)
  {
    return new MediAddClickListener(paramBoxMediAddFm);
  }

  @Override
  public void onClick(View paramView)
  {
    this.owner.onCompleteClick(paramView);
  }
}
