/*
 * Click listener that passes each click, with its view, to BoxMediNameFrag.onOtherClick for the
 * fragment given at creation.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import android.view.View;

final class MediNameOtherClickListener implements View.OnClickListener {
  private final BoxMediNameFrag owner;

  private MediNameOtherClickListener(BoxMediNameFrag owner)
  {
    this.owner = owner;
  }

  /**
   * The only way to create one, since the constructor is private.
   */
  public static View.OnClickListener create(BoxMediNameFrag paramBoxMediNameFrag)
  {
    return new MediNameOtherClickListener(paramBoxMediNameFrag);
  }

  @Override
  public void onClick(View paramView)
  {
    BoxMediNameFrag.onOtherClick(owner, paramView);
  }
}
