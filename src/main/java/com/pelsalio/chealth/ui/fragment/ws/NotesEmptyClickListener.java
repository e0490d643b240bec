/*
 * Lets a tap on the notes list's empty view restart loading by putting the fragment's shared
 * adapter back into refreshing state, as initData does on first show.
 */
package com.pelsalio.chealth.ui.fragment.ws;

import android.view.View;

final class NotesEmptyClickListener implements View.OnClickListener {
    private final WsNotesFragment fragment;

    private NotesEmptyClickListener(WsNotesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(WsNotesFragment fragment) {
        return new NotesEmptyClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.adapter.setRefreshing(true);
    }
}
