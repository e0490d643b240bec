/*
 * UITableView item listener that passes each clicked position to
 * BoxMediInfoSetFrag.onInfoItemClick together with the fragment given at creation.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import com.framework.widget.tableview.UITableView;

final class MediInfoSetItemClickListener implements UITableView.ItemClickListener {
  private final BoxMediInfoSetFrag owner;

  private MediInfoSetItemClickListener(BoxMediInfoSetFrag paramBoxMediInfoSetFrag)
  {
    this.owner = paramBoxMediInfoSetFrag;
  }

  /**
   * The only way to create one, since the constructor is private.
   */
  public static UITableView.ItemClickListener create(BoxMediInfoSetFrag paramBoxMediInfoSetFrag)
  {
    return new MediInfoSetItemClickListener(paramBoxMediInfoSetFrag);
  }

  @Override
  public void onItemClick(int position) {
    BoxMediInfoSetFrag.onInfoItemClick(owner, position);
  }
}
