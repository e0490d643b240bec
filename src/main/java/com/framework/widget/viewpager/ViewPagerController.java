/*
 * Keeps a ViewPager and an optional SelectablePager indicator on the same page. Each constructor
 * registers a page-change listener on the ViewPager. The two-argument constructor also registers
 * an item-select listener on the SelectablePager, so a tap on the indicator moves the ViewPager
 * and a swipe moves the indicator. An optional PageSelectListener is told about taps and page
 * changes. setAdapter hands the PagerDataSource's two adapters to the two views, and
 * PagerAdapterBase builds both adapters from one set of abstract methods.
 */
package com.framework.widget.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 封装ViewPager与SelectablePager的联动逻辑，统一的viewpager管理
 */

public class ViewPagerController {
    private ViewPager viewPager;
    /**
     * Null when the one-argument constructor was used, and every use checks for that.
     */
    private SelectablePager pager;
    /**
     * Held so refresh and getAdapter can reach it; it is null until setAdapter is called.
     */
    private PagerDataSource adapter;
    private PageSelectListener listener;

    public interface PageSelectListener {

        void onItemSelected(int position);

        void onPageChanged(int oldPosition, int position);
    }

    /**
     * Handles taps on the indicator. The listener hears of a tap only when the ViewPager is an
     * SViewPager, which also decides whether the scroll is animated. Any other ViewPager always
     * scrolls smoothly, and the listener is not called from here.
     */
    private SelectablePager.OnItemSelectListener itemSelectListener = new SelectablePager.OnItemSelectListener() {
        @Override
        public void onItemSelected(View view, int position, int id) {
            if (viewPager instanceof SViewPager) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
                viewPager.setCurrentItem(position, ((SViewPager) viewPager).isSmoothScroll());
            } else {
                viewPager.setCurrentItem(position, true);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (pager != null) {
                // Forwards scroll progress so the indicator can animate between items during a
                // swipe.
                pager.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Without an indicator nothing is reported. The old position is read from the pager
            // after setCurrentItem has already moved it.
            if (pager != null) {
                pager.setCurrentItem(position, true);
                if (listener != null) {
                    listener.onPageChanged(pager.getPreSelectItem(), position);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public ViewPagerController(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    public ViewPagerController(SelectablePager pager, ViewPager viewPager) {
        this.pager = pager;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        this.pager.setOnItemSelectListener(itemSelectListener);
    }

    /**
     * If the page actually changes, the ViewPager's onPageSelected also fires and sets the
     * indicator a second time.
     */
    public void selectItem(int position, boolean smooth) {
        viewPager.setCurrentItem(position, smooth);
        if (pager != null) {
            pager.setCurrentItem(position, smooth);
        }
    }

    public void setPageSelectListener(PageSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public PagerDataSource getAdapter() {
        return adapter;
    }

    /**
     * The adapter must be non-null. The indicator's adapter is replaced only when an indicator
     * exists.
     */
    public void setAdapter(PagerDataSource adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter.getPagerAdapter());
        if (this.pager != null) {
            pager.setAdapter(adapter.getViewAdapter());
        }
    }

    /**
     * Does nothing before setAdapter has been called.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    public interface PagerDataSource {
        PagerAdapter getPagerAdapter();

        SelectablePager.ItemViewAdapter getViewAdapter();

        void refresh();
    }

    /**
     * Bridges one set of subclass methods to both adapters. The fragment adapter for the ViewPager
     * and the item view adapter for the indicator both take their count from getCount2, so the two
     * report the same number of pages.
     */
    public static abstract class PagerAdapterBase implements PagerDataSource {
        private FragmentAdapter fragmentAdapter;
        private SelectablePager.ItemViewAdapter viewAdapter = new SelectablePager.ItemViewAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup container) {
                return PagerAdapterBase.this.getView(position, convertView, container);
            }

            @Override
            public int getCount() {
                return PagerAdapterBase.this.getCount2();
            }
        };

        public PagerAdapterBase(FragmentManager fm) {
            fragmentAdapter = new FragmentAdapter(fm) {
                @Override
                public Fragment createFragment(int position) {
                    return PagerAdapterBase.this.createFragment(position);
                }

                @Override
                public int getCount() {
                    return PagerAdapterBase.this.getCount2();
                }

                @Override
                public float getPageWidth(int position) {
                    return PagerAdapterBase.this.getPageWidth2(position);
                }

                @Override
                public int getItemPosition(Object object) {
                    return PagerAdapterBase.this.getItemPosition2(object);
                }
            };
        }

        /**
         * Returns the default that keeps every existing page in place on notifyDataSetChanged.
         * Override it to let pages be recreated or moved after refresh.
         */
        public int getItemPosition2(Object object) {
            return FragmentAdapter.POSITION_UNCHANGED;
        }

        public abstract Fragment createFragment(int position);

        public Fragment getFragment(int position) {
            return fragmentAdapter.getFragment(position);
        }

        /**
         * A value of 1 makes each page fill the full ViewPager width, while smaller values leave
         * neighbouring pages partly visible.
         */
        public float getPageWidth2(int position) {
            return 1.f;
        }

        public abstract int getCount2();

        public abstract View getView(int position, View convertView, ViewGroup container);

        /**
         * Notifies the indicator's adapter first, then the ViewPager's adapter.
         */
        @Override
        public void refresh() {
            viewAdapter.notifyDataSetChanged();
            fragmentAdapter.notifyDataSetChanged();
        }

        @Override
        public PagerAdapter getPagerAdapter() {
            return fragmentAdapter;
        }

        @Override
        public SelectablePager.ItemViewAdapter getViewAdapter() {
            return viewAdapter;
        }
    }
}
