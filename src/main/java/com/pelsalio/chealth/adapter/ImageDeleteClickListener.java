/*
 * Click handler for an image's delete button. It keeps the holder and the position given at
 * creation and, on a tap, calls onDeleteClick with that position if the ImageAdapter's listener is
 * set.
 */
package com.pelsalio.chealth.adapter;

import android.view.View;

final class ImageDeleteClickListener implements View.OnClickListener {

    private final ImageItemHolder adapter;
    /**
     * Adapter position at bind time; a rebind creates a new listener with the new position.
     */
    private final int position;

    private ImageDeleteClickListener(ImageItemHolder adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(ImageItemHolder adapter, int position) {
        return new ImageDeleteClickListener(adapter, position);
    }

    @Override
    public void onClick(View v) {
        if (adapter.imageAdapter.listener != null) {
            adapter.imageAdapter.listener.onDeleteClick(position);
        }
    }
}
