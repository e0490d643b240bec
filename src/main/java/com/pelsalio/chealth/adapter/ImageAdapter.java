/*
 * Image grid adapter that shows one cell per Image plus a trailing add cell. Every cell is built
 * by ImageItemHolder, and taps are reported through ImageActionListener.
 */
package com.pelsalio.chealth.adapter;

import android.content.Context;

import com.pelsalio.chealth.bean.Image;

import framework.base.ABaseAdapter;

public class ImageAdapter extends ABaseAdapter<Image> {

    /**
     * Package-private so the click listeners can reach it through ImageItemHolder; it may be null.
     */
    ImageActionListener listener;

    public ImageAdapter(Context context, ImageActionListener listener) {
        super(context);

        this.listener = listener;
    }

    /**
     * E.g. two images give a count of 3, with position 2 as the add cell.
     */
    @Override
    public int getCount() {
        // one extra cell for the "add" button
        return getDataCount() + 1;
    }

    @Override
    protected CellHolder<Image> createHolder(int viewType) {
        return new ImageItemHolder(this);
    }

    public interface ImageActionListener {
        void onDeleteClick(int position);

        void onAddClick();
    }


}
