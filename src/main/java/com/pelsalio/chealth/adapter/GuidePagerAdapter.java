/*
 * Supplies the pages of a guide pager from three fixed drawables. Each page gets a new image view
 * when the pager asks for it, and the view is removed when the pager discards the page.
 */
package com.pelsalio.chealth.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.chealth.R;

public class GuidePagerAdapter extends PagerAdapter {

    private int resIds[] = null;

    public GuidePagerAdapter() {
        resIds = new int[] { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
    }

    @Override
    public int getCount() {
        return resIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AppCompatImageView imageView = new AppCompatImageView(container.getContext());

        // The drawable is set as the background, so it is stretched to fill the view.
        imageView.setBackgroundResource(resIds[position]);
        container.addView(imageView);

        return imageView;
    }
}
