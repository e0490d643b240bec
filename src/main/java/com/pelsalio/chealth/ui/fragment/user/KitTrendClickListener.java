/*
 * Opens the fragment's user-selection popup anchored at the clicked view, which is the action bar
 * title here, and silently does nothing until the popup exists.
 */
package com.pelsalio.chealth.ui.fragment.user;

import android.view.View;

final class KitTrendClickListener implements View.OnClickListener {
    private final UserKitTrendFm frag;

    private KitTrendClickListener(UserKitTrendFm frag) {
        this.frag = frag;
    }

    public static View.OnClickListener create(UserKitTrendFm frag) {
        return new KitTrendClickListener(frag);
    }

    @Override
    public void onClick(View view) {
        // popup stays null until the first non-empty medicine list arrives, so a tap before that
        // is ignored.
        if (frag.popup != null) {
            frag.popup.show(view);
        }
    }
}
