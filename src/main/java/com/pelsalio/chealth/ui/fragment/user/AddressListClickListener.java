/*
 * Forwards every click to the list fragment's onSubmitClick with the clicked view; create is the
 * only entry point, since the constructor is private.
 */
package com.pelsalio.chealth.ui.fragment.user;

import android.view.View;

final class AddressListClickListener implements View.OnClickListener {
    private final UserAddressListFrag frag;

    private AddressListClickListener(UserAddressListFrag frag) {
        this.frag = frag;
    }

    public static View.OnClickListener create(UserAddressListFrag frag) {
        return new AddressListClickListener(frag);
    }

    @Override
    public void onClick(View view) {
        frag.onSubmitClick(view);
    }
}
