/*
 * Click listener bound to one BoxMediDoseCycleFrag that passes each click, with its view, to the
 * fragment's static onDoseCycleOtherClick.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import android.view.View;

final class DoseCycleOtherClickListener implements View.OnClickListener {
  private final BoxMediDoseCycleFrag owner;

  private DoseCycleOtherClickListener(BoxMediDoseCycleFrag paramBoxMediDoseCycleFrag)
  {
    this.owner = paramBoxMediDoseCycleFrag;
  }

  /**
   * The constructor is private, so instances come only from this factory.
   */
  public static View.OnClickListener create(BoxMediDoseCycleFrag paramBoxMediDoseCycleFrag)
  {
    return new DoseCycleOtherClickListener(paramBoxMediDoseCycleFrag);
  }

  @Override
  public void onClick(View paramView)
  {
    BoxMediDoseCycleFrag.onDoseCycleOtherClick(owner, paramView);
  }
}
