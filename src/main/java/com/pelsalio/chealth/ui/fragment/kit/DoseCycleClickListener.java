/*
 * Click listener bound to one BoxMediDoseCycleFrag that passes each click, with its view, to the
 * fragment's static onDoseCycleClick.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import android.view.View;

final class DoseCycleClickListener implements View.OnClickListener {
  private final BoxMediDoseCycleFrag owner;

  private DoseCycleClickListener(BoxMediDoseCycleFrag paramBoxMediDoseCycleFrag)
  {
    this.owner = paramBoxMediDoseCycleFrag;
  }

  /**
   * The constructor is private, so instances come only from this factory.
   */
  public static View.OnClickListener create(BoxMediDoseCycleFrag paramBoxMediDoseCycleFrag)
  {
    return new DoseCycleClickListener(paramBoxMediDoseCycleFrag);
  }

  @Override
  public void onClick(View paramView)
  {
    BoxMediDoseCycleFrag.onDoseCycleClick(owner, paramView);
  }
}
