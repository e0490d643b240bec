/*
 * Forwards every click on the view it is attached to straight to the fragment's onSubmitClick,
 * passing the clicked view along, through a static factory that hides the constructor.
 */
package com.pelsalio.chealth.ui.fragment.user;

import android.view.View;

final class AddressDetailClickListener implements View.OnClickListener {
    private final UserAddressDetailFrag frag;

    private AddressDetailClickListener(UserAddressDetailFrag frag) {
        this.frag = frag;
    }

    public static View.OnClickListener create(UserAddressDetailFrag frag) {
        return new AddressDetailClickListener(frag);
    }

    @Override
    public void onClick(View view) {
        frag.onSubmitClick(view);
    }
}
