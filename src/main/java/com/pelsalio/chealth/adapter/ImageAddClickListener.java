/*
 * Click handler for the add cell. It reaches the owning ImageAdapter's listener through the holder
 * stored at creation and calls onAddClick, doing nothing when that listener is null.
 */
package com.pelsalio.chealth.adapter;

import android.view.View;

final class ImageAddClickListener implements View.OnClickListener {

    private final ImageItemHolder adapter;

    private ImageAddClickListener(ImageItemHolder adapter) {
        this.adapter = adapter;
    }

    public static View.OnClickListener create(ImageItemHolder adapter) {
        return new ImageAddClickListener(adapter);
    }

    @Override
    public void onClick(View v) {
        if (adapter.imageAdapter.listener != null) {
            adapter.imageAdapter.listener.onAddClick();
        }
    }
}
