/*
 * Cell holder for ImageAdapter: the last position shows only the add button, and every other
 * position shows the image with its delete button. It keeps the adapter so the position test can
 * use the adapter's count and so its click listeners can reach the adapter's listener.
 */
package com.pelsalio.chealth.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Image;
import com.pelsalio.chealth.helper.ImageLoader;
import com.framework.util.inject.ViewInject;
import com.socks.library.KLog;

import framework.base.ABaseAdapter;

class ImageItemHolder extends ABaseAdapter.CellHolder<Image> {

    @ViewInject(id = R.id.iv_del)
    AppCompatImageView delButton;

    @ViewInject(id = R.id.iv_add)
    AppCompatImageView addButton;

    @ViewInject(id = R.id.iv_normal)
    AppCompatImageView normalImage;

    final ImageAdapter imageAdapter;

    ImageItemHolder(ImageAdapter adapter) {
        this.imageAdapter = adapter;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_image;
    }

    @Override
    public void bind(View itemRoot, Image item, int pos) {
        // The last position is the extra add cell, e.g. with two images getCount is 3 and position
        // 2 matches.
        if (pos == imageAdapter.getCount() - 1) {
            addButton.setVisibility(View.VISIBLE);
            delButton.setVisibility(View.GONE);
            normalImage.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.GONE);
            delButton.setVisibility(View.VISIBLE);
            normalImage.setVisibility(View.VISIBLE);

            KLog.i("@---------getPath---------------@:" + item.getPath());
            // The loader is called only for a non-empty path.
            if (!TextUtils.isEmpty(item.getPath())) {
                ImageLoader.loadImage(normalImage, item.getPath());
            }
        }

        // Both listeners are set on every bind, but a GONE button receives no taps, so only the
        // visible one can fire.
        delButton.setOnClickListener(ImageDeleteClickListener.create(this, pos));
        addButton.setOnClickListener(ImageAddClickListener.create(this));
    }
}
