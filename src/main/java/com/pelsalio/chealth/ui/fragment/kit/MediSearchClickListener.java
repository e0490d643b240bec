/*
 * Click listener that passes each click, with its view, to BoxMediSearchFrag.onSearchClick for the
 * fragment given at creation.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import android.view.View;

final class MediSearchClickListener implements View.OnClickListener {
  private final BoxMediSearchFrag owner;

  private MediSearchClickListener(BoxMediSearchFrag paramBoxMediSearchFrag)
  {
    this.owner = paramBoxMediSearchFrag;
  }

  /**
   * The only way to create one, since the constructor is private.
   */
  public static View.OnClickListener create(BoxMediSearchFrag paramBoxMediSearchFrag)
  {
    return new MediSearchClickListener(paramBoxMediSearchFrag);
  }

  @Override
  public void onClick(View paramView)
  {
    BoxMediSearchFrag.onSearchClick(owner, paramView);
  }
}
