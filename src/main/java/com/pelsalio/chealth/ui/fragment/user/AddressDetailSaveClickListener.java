/*
 * Forwards every click to the fragment's onDeleteClick with the clicked view; the static factory
 * is the only way to build one, since the constructor is private.
 */
package com.pelsalio.chealth.ui.fragment.user;

import android.view.View;

final class AddressDetailSaveClickListener implements View.OnClickListener {
    private final UserAddressDetailFrag frag;

    private AddressDetailSaveClickListener(UserAddressDetailFrag frag) {
        this.frag = frag;
    }

    public static View.OnClickListener create(UserAddressDetailFrag frag) {
        return new AddressDetailSaveClickListener(frag);
    }

    @Override
    public void onClick(View view) {
        frag.onDeleteClick(view);
    }
}
