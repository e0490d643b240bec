/*
 * Base fragment that shows a tab indicator over a swipeable pager, with each tab's title and child
 * fragment built from TabItem entries the subclass supplies. initData links the injected indicator
 * and pager through a ViewPagerController, installs TabPagerAdapter and selects tab 0. The adapter
 * calls back into getTabCount and getTabItem for the page count, the pages and the tab views, so
 * both must agree for positions 0 to count minus 1.
 */
package framework.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.TabItem;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.fragment.TabFragmentType;
import com.framework.util.inject.ViewInject;
import com.framework.widget.viewpager.ScrollBar;
import com.framework.widget.viewpager.SelectablePager;
import com.framework.widget.viewpager.SViewPager;
import com.framework.widget.viewpager.ViewPagerController;

public abstract class BaseTabPageFrag  extends ABaseFrag {

    protected ViewPagerController pagerHelper;
    protected TabPagerAdapter pagerAdapter;
    @ViewInject(id = R.id.content_frame)
    private SViewPager viewPager;
    @ViewInject(id = R.id.tabmain_indicator)
    private SelectablePager indicator;

    @Override
    protected int getLayoutId() {
        return R.layout.comm_frag_tab_page;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        indicator.setScrollBar(new ScrollBar(
                AppUtils.getAppContext(), Color.parseColor("#2abebe"), 5));

        pagerHelper = new ViewPagerController(indicator, viewPager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pagerHelper.setAdapter(pagerAdapter);
        viewPager.setCanScroll(true);
        viewPager.setOffscreenPageLimit(getTabCount());

        // Runs only after setAdapter, so the controller has pages to select; true is passed along
        // with index 0 for the first tab.
        pagerHelper.selectItem(0, true);
    }

    protected abstract TabItem getTabItem(int pos);

    protected abstract int getTabCount();

    public class TabPagerAdapter extends ViewPagerController.PagerAdapterBase {

        /**
         * Built when initData creates the adapter, so the host activity must already be available
         * at that point.
         */
        private LayoutInflater inflater = LayoutInflater.from(BaseTabPageFrag.this.getHostActivity());

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount2() {
            return getTabCount();
        }

        /**
         * Returns null when getTabItem gives null. Otherwise the tab's title resource and type go
         * into the arguments Bundle, under the keys shared with BaseTitleFrag and BaseWebViewFrag,
         * and TabFragmentType builds the fragment for that type.
         */
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment = null;
            TabItem tabItem = getTabItem(position);
            if (tabItem != null) {
                Bundle bundle = new Bundle();
                bundle.putInt(BaseTitleFrag.TAG_TITLE_KEY, tabItem.getTitleRes());
                bundle.putInt(BaseWebViewFrag.TYPE_KEY, tabItem.getType());
                fragment = TabFragmentType.createFragment(tabItem.getType(), bundle);
            }
            return fragment;
        }

        /**
         * Reuses convertView when one is given and inflates the tab layout only otherwise; a null
         * TabItem leaves any recycled text unchanged.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lay_sliding_tab_item, parent, false);
            }
            AppCompatTextView tv = convertView.findViewById(R.id.tv_tab_title);
            TabItem tabItem = getTabItem(position);
            if (tabItem != null) {
                tv.setText(tabItem.getTitleRes());
            }
            return convertView;
        }
    }
}
