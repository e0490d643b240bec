/*
 * Adapts the table view's item callback to the fragment, handing the tapped row index unchanged to
 * onRowClick; instances come only from the static create factory.
 */
package com.pelsalio.chealth.ui.fragment.user;

import com.framework.widget.tableview.UITableView;

final class UserAddressRowClickListener implements UITableView.ItemClickListener {
    private final UserAddressDetailFrag frag;

    private UserAddressRowClickListener(UserAddressDetailFrag frag) {
        this.frag = frag;
    }

    public static UITableView.ItemClickListener create(UserAddressDetailFrag frag) {
        return new UserAddressRowClickListener(frag);
    }

    @Override
    public void onItemClick(int i) {
        frag.onRowClick(i);
    }
}
