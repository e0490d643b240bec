/*
 * Starts reloading the ECG notes when their empty view is tapped, by putting the adapter back into
 * refreshing state. It reads the fragment's package-visible adapter field directly.
 */
package com.pelsalio.chealth.ui.fragment.ecg;

import android.view.View;

/**
 * 点击空视图时重新刷新列表
 */
final class NotesEmptyClickListener implements View.OnClickListener {
    private final EcgNotesFragment fragment;

    private NotesEmptyClickListener(EcgNotesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(EcgNotesFragment fragment) {
        return new NotesEmptyClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.adapter.setRefreshing(true);
    }
}
