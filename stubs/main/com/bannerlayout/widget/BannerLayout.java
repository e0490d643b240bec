// Stand-in for the BannerLayout library (not served by any registry here): only the members this app calls.
package com.bannerlayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bannerlayout.Interface.BannerImageSource;
import com.bannerlayout.Interface.OnBannerClickListener;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A paged image banner with a row of dots over its bottom edge.
 *
 * <p>initListResources takes the models to show, one page each. A page's picture is the model's
 * BannerImageSource.getBannerImage() when the model implements it, otherwise the model itself when
 * it is a String (URL or path), an Integer (drawable id), a Uri or a File; pictures load with
 * Glide, showing the place image meanwhile and the error image when loading fails or the model
 * names no picture. Tapping a page calls the OnBannerClickListener with the page's model.
 *
 * <p>initTips adds the dots; setDotsSite takes a RelativeLayout rule for where the dots sit in
 * their bar (13, RelativeLayout.CENTER_IN_PARENT, centres them). switchBanner(true) turns the pages
 * every 3 seconds, wrapping round, while the banner is attached to a window.
 */
public class BannerLayout extends RelativeLayout {

    private static final long SWITCH_DELAY_MS = 3000;

    private final ViewPager viewPager;
    private final List<Object> models = new ArrayList<>();
    private LinearLayout dots;
    private int dotsSite = RelativeLayout.CENTER_IN_PARENT;
    private int errorImageRes;
    private int placeImageRes;
    private int normalColor = Color.WHITE;
    private int enabledColor = 0xff2196f3;
    private OnBannerClickListener onBannerClickListener;
    private boolean switching;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            int count = models.size();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            scheduleSwitch();
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
    }

    public BannerLayout setErrorImageView(int drawableRes) {
        this.errorImageRes = drawableRes;
        return this;
    }

    public BannerLayout setPlaceImageView(int drawableRes) {
        this.placeImageRes = drawableRes;
        return this;
    }

    public BannerLayout setDotsSite(int relativeLayoutRule) {
        this.dotsSite = relativeLayoutRule;
        if (dots != null) {
            placeDots();
        }
        return this;
    }

    public BannerLayout setNormalColor(int color) {
        this.normalColor = color;
        updateDots();
        return this;
    }

    public BannerLayout setEnabledColor(int color) {
        this.enabledColor = color;
        updateDots();
        return this;
    }

    public BannerLayout setOnBannerClickListener(OnBannerClickListener listener) {
        this.onBannerClickListener = listener;
        return this;
    }

    /** Adds the bar of dots over the bottom of the banner, one dot per page. */
    public BannerLayout initTips() {
        if (dots == null) {
            RelativeLayout bar = new RelativeLayout(getContext());
            LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(24));
            barParams.addRule(ALIGN_PARENT_BOTTOM);
            addView(bar, barParams);
            dots = new LinearLayout(getContext());
            dots.setOrientation(LinearLayout.HORIZONTAL);
            bar.addView(dots);
            placeDots();
        }
        buildDots();
        return this;
    }

    public BannerLayout initListResources(List<?> list) {
        models.clear();
        if (list != null) {
            models.addAll(list);
        }
        viewPager.setAdapter(new BannerAdapter());
        buildDots();
        return this;
    }

    public BannerLayout switchBanner(boolean start) {
        switching = start;
        removeCallbacks(switchTask);
        if (start) {
            scheduleSwitch();
        }
        return this;
    }

    private void scheduleSwitch() {
        removeCallbacks(switchTask);
        if (switching && getWindowToken() != null) {
            postDelayed(switchTask, SWITCH_DELAY_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleSwitch();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(switchTask);
        super.onDetachedFromWindow();
    }

    private void placeDots() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(dotsSite);
        lp.addRule(CENTER_VERTICAL);
        lp.leftMargin = dp(10);
        lp.rightMargin = dp(10);
        dots.setLayoutParams(lp);
    }

    private void buildDots() {
        if (dots == null) {
            return;
        }
        dots.removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            dots.addView(dot, lp);
        }
        updateDots();
    }

    private void updateDots() {
        if (dots == null) {
            return;
        }
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable oval = new GradientDrawable();
            oval.setShape(GradientDrawable.OVAL);
            oval.setColor(i == current ? enabledColor : normalColor);
            View dot = dots.getChildAt(i);
            dot.setBackground(oval);
            dot.setSelected(i == current);
        }
    }

    private static Object pictureOf(Object model) {
        Object image = model instanceof BannerImageSource ? ((BannerImageSource) model).getBannerImage() : model;
        if (image instanceof String || image instanceof Integer || image instanceof Uri || image instanceof File) {
            return image;
        }
        return null;
    }

    private void loadPicture(ImageView view, Object model) {
        Object picture = pictureOf(model);
        if (picture == null || (picture instanceof String && ((String) picture).isEmpty())) {
            if (errorImageRes != 0) {
                view.setImageResource(errorImageRes);
            }
            return;
        }
        com.bumptech.glide.DrawableRequestBuilder<?> request;
        if (picture instanceof String) {
            request = Glide.with(getContext()).load((String) picture);
        } else if (picture instanceof Integer) {
            request = Glide.with(getContext()).load((Integer) picture);
        } else if (picture instanceof Uri) {
            request = Glide.with(getContext()).load((Uri) picture);
        } else {
            request = Glide.with(getContext()).load((File) picture);
        }
        if (placeImageRes != 0) {
            request = request.placeholder(placeImageRes);
        }
        if (errorImageRes != 0) {
            request = request.error(errorImageRes);
        }
        request.into(view);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private final class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final Object model = models.get(position);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerClickListener != null) {
                        onBannerClickListener.onBannerClick(v, position, model);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            loadPicture(image, model);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
