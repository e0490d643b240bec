/*
 * Forwards each click to the fragment's onDeleteClick with the clicked view unchanged. The
 * constructor is private, so the static create factory is the only way to build one.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import android.view.View;

final class MediTakeSetClickListener implements View.OnClickListener {
    private final BoxMediTakeSetFrag frag;

    private MediTakeSetClickListener(BoxMediTakeSetFrag frag) {
        this.frag = frag;
    }

    public static View.OnClickListener create(BoxMediTakeSetFrag frag) {
        return new MediTakeSetClickListener(frag);
    }

    @Override
    public void onClick(View view) {
        frag.onDeleteClick(view);
    }
}
