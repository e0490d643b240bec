/*
 * Click listener holding a fragment and one Medi, fixed at creation, so each listener reports its
 * own Medi to BoxMediDetailFrag.onMediClick along with the clicked view.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import android.view.View;

import com.pelsalio.chealth.bean.Medi;

final class MediDetailClickListener implements View.OnClickListener {
  private final BoxMediDetailFrag owner;
  private final Medi medi;

  private MediDetailClickListener(BoxMediDetailFrag paramBoxMediDetailFrag, Medi paramMedi)
  {
    this.owner = paramBoxMediDetailFrag;
    this.medi = paramMedi;
  }

  /**
   * The only way to create one, since the constructor is private.
   */
  public static View.OnClickListener create(BoxMediDetailFrag paramBoxMediDetailFrag, Medi paramMedi)
  {
    return new MediDetailClickListener(paramBoxMediDetailFrag, paramMedi);
  }

  @Override
  public void onClick(View paramView)
  {
    BoxMediDetailFrag.onMediClick(this.owner, this.medi, paramView);
  }
}
