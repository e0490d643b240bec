/*
 * Passes each table item selection to the fragment's onItemSelected with the same row position,
 * column name and value. The private constructor leaves create as the only factory.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import com.framework.widget.tableview.ItemCallback;

final class MediTakeSetTableListener implements ItemCallback {
    private final BoxMediTakeSetFrag frag;

    private MediTakeSetTableListener(BoxMediTakeSetFrag frag) {
        this.frag = frag;
    }

    public static ItemCallback create(BoxMediTakeSetFrag frag) {
        return new MediTakeSetTableListener(frag);
    }

    @Override
    public void onItemSelected(int pos, String col, String val) {
        frag.onItemSelected(pos, col, val);
    }
}
