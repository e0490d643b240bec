/*
 * Click listener that passes each click, with its view, to BoxMediNameFrag.onScanClick for the
 * fragment given at creation.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import android.view.View;

final class MediNameClickListener implements View.OnClickListener {
  private final BoxMediNameFrag owner;

  private MediNameClickListener(BoxMediNameFrag owner)
  {
      this.owner = owner;
  }

  /**
   * The only way to create one, since the constructor is private.
   */
  public static View.OnClickListener create(BoxMediNameFrag paramBoxMediNameFrag)
  {
    return new MediNameClickListener(paramBoxMediNameFrag);
  }

  @Override
  public void onClick(View paramView)
  {
      BoxMediNameFrag.onScanClick(owner, paramView);
  }
}
