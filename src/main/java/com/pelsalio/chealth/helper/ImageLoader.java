/*
 * Loads images into ImageViews with Glide, using the view's Context for the request and
 * center-cropping the result. Most methods use R.drawable.ic_goods as both placeholder and error
 * image, while loadWithPlaceholder takes both from the caller. loadBitmap hands the decoded Bitmap
 * to a caller-supplied target instead of the view, and loadCircleImage shows the bitmap as a
 * circular drawable. The loaders that build a request themselves throw IllegalArgumentException
 * for a null view; display and the three-argument loadImage delegate to them, so they throw too.
 */
package com.pelsalio.chealth.helper;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pelsalio.chealth.R;

public class ImageLoader {
    /**
     * 加载图片
     */
    public static void loadWithPlaceholder(final ImageView view, String url, int placeholderResId, int errorResId) {
        // The view is checked first because its Context is needed to start the Glide request.
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }

        Glide.with(view.getContext()).load(url).placeholder(placeholderResId).error(errorResId).centerCrop().into(view);
    }

    public static void loadImage(final ImageView view, String url) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }

        Glide.with(view.getContext()).load(url).placeholder(R.drawable.ic_goods).error(R.drawable.ic_goods).centerCrop().into(view);
    }

    /**
     * Takes any model that Glide's load accepts, such as a File, Uri or resource id, not just a
     * URL string.
     */
    public static void loadImage(final ImageView view, Object object) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }

        Glide.with(view.getContext()).load(object).placeholder(R.drawable.ic_goods).error(R.drawable.ic_goods).centerCrop().into(view);
    }

    /**
     * The view supplies only the Context here; the bitmap goes to bitmapJ, and this method does
     * not change the view.
     */
    public static void loadBitmap(final ImageView view, String url, SimpleTarget<Bitmap> bitmapJ) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }

        Glide.with(view.getContext()).load(url).asBitmap().placeholder(R.drawable.ic_goods).error(R.drawable.ic_goods).centerCrop().into(bitmapJ);
    }

    public static void loadImage(final ImageView view, String url, SimpleTarget<Bitmap> bitmapJ) {
        loadBitmap(view, url, bitmapJ);
    }

    public static void display(final ImageView view, String url) {
        loadImage(view, url);
    }

    public static void loadCircleImage(final ImageView view, String url) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }

        // Unlike the other loaders, no placeholder or error drawable is set here.
        Glide.with(view.getContext())
                .load(url).asBitmap().centerCrop()
                .into(new BitmapImageViewTarget(view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(view.getContext().getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }
}
