/*
 * Activity hosting a non-swipeable ViewPager with a top tab strip. initData reads the optional
 * device address extra and lets the subclass set up its tabs through initTabs. It then builds a
 * ViewPagerController over the pager and indicator with TabPagerAdapter, which asks getTabCount
 * and getTabItem for the page count, each page's fragment and each tab's title. Page changes are
 * forwarded to onTabSelected. onItemSelected calls onConfirm on that position's fragment when it
 * implements ConfirmCallback.
 */
package framework.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.TabItem;
import com.pelsalio.chealth.callback.ConfirmCallback;
import com.pelsalio.chealth.ui.fragment.TabFragmentType;
import com.framework.util.StringUtils2;
import com.framework.util.inject.ViewInject;
import com.framework.widget.ActionBar;
import com.framework.widget.viewpager.SelectablePager;
import com.framework.widget.viewpager.SViewPager;
import com.framework.widget.viewpager.ViewPagerController;
import com.socks.library.KLog;

public abstract class BaseTabPageAty extends ABaseAty {
    @ViewInject(id = R.id.content_frame)
    private SViewPager viewPager;
    @ViewInject(id = R.id.tabmain_indicator)
    private SelectablePager tabIndicator;
    public ViewPagerController tabHelper;
    protected TabPagerAdapter pagerAdapter;
    @ViewInject(idStr = "actionBar")
    protected ActionBar actionBar;

    public String address; //当前连接的蓝牙设备的mac地址

    @Override
    protected int getLayoutId() {
        return R.layout.aty_tab_page_top;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        //接受启动当前activity的意图
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Read from the TAG_ADDRESS extra; address stays null when the extras or the key are
            // absent.
            address = bundle.getString("TAG_ADDRESS");
        }

        KLog.i("@----------要连接蓝牙的mac地址-------------@:" + address);

        actionBar.setLeftListener(view -> finish());
        // initTabs runs before the adapter is built, so getTabCount and getTabItem must already
        // answer.
        initTabs();

        tabHelper = new ViewPagerController(tabIndicator, viewPager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabHelper.setAdapter(pagerAdapter);
        // With swiping off, pages change only through the tab indicator or code.
        viewPager.setCanScroll(false);
        // An offscreen limit equal to the tab count keeps every created page fragment in place, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(getTabCount());
        tabHelper.selectItem(0, false);
        tabHelper.setPageSelectListener(new ViewPagerController.PageSelectListener() {

            @Override
            public void onPageChanged(int position, int position2) {
                // The second position argument is the one passed on as the selected index.
                BaseTabPageAty.this.onTabSelected(position2);
            }

            @Override
            public void onItemSelected(int position) {
                Fragment fragment = pagerAdapter.getFragment(position);
                if ((fragment != null) && (fragment instanceof ConfirmCallback)) {
                    ((ConfirmCallback) fragment).onConfirm();

                }

            }

        });

    }

    protected abstract void onTabSelected(int index);

    protected abstract TabItem getTabItem(int index);

    protected abstract void initTabs();

    protected abstract int getTabCount();

    public class TabPagerAdapter extends ViewPagerController.PagerAdapterBase {

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount2() {
            return getTabCount();
        }

        @Override
        public Fragment createFragment(int position) {
            TabItem item = getTabItem(position);
            if (item != null) {
                Bundle args = new Bundle();
                // Null or empty data adds no TAG_DATA argument.
                if (!StringUtils2.isEmpty(item.getData())) {
                    args.putString("TAG_DATA", item.getData());
                }
                // Below API 19, or with no tab item, no fragment is created and null is returned.
                if (Build.VERSION.SDK_INT >= 19) {
                    return TabFragmentType.createFragment(item.getType(), args);
                }
            }
            return null;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.lay_tab_top_item, parent, false);
            }

            AppCompatTextView tvTitle = view.findViewById(R.id.tv_tab_title);
            TabItem item = getTabItem(position);
            if (item != null) {
                tvTitle.setText(item.getTitleRes());
                // The first tab gets the left-edge background and the last tab the right-edge one;
                // middle tabs keep the layout's default.
                if (position == 0) {
                    tvTitle.setBackgroundResource(R.drawable.tab_top_left_selector);
                } else if (position == (getCount2() - 1)) {
                    tvTitle.setBackgroundResource(R.drawable.tab_top_right_selector);
                }
            }
            return view;
        }

    }
}
