/*
 * Pager adapter for the four main tabs, built on ViewPagerController.PagerAdapterBase. The
 * constructor creates the home, medicine, mall and user fragments once and stores them in a list
 * indexed by tab position. createFragment returns the instance stored at that position, and
 * getCount2 reports the list size. getView inflates or reuses a tab cell and fills it from
 * getTabTitle and getTabIcon, which map the same positions 0 to 3.
 */
package com.pelsalio.chealth.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.ui.fragment.TabMainHomeFragment;
import com.pelsalio.chealth.ui.fragment.TabMainMallFrag;
import com.pelsalio.chealth.ui.fragment.TabMainMediFm;
import com.pelsalio.chealth.ui.fragment.TabUserFragment;
import com.framework.widget.viewpager.ViewPagerController;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends ViewPagerController.PagerAdapterBase {

    /**
     * The insertion order here fixes the tab order. getTabTitle and getTabIcon assume the same
     * order, so adding or moving a fragment means changing both switches.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        fragments.add(new TabMainHomeFragment());
        fragments.add(new TabMainMediFm());
        fragments.add(new TabMainMallFrag());
        fragments.add(new TabUserFragment());
    }

    @Override
    public int getCount2() {
        return fragments.size();
    }

    @Override
    public Fragment createFragment(int position) {
        // A position outside 0..3 throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already holds the inflated lay_tab_item, so only its text and
        // icon are reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_tab_item, parent, false);
        }
        AppCompatTextView textView = convertView.findViewById(R.id.tv_tab_title);
        textView.setText(getTabTitle(position));
        // The icon goes in the top compound drawable slot at its intrinsic size, placing it above
        // the title.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, getTabIcon(position), 0, 0);
        return convertView;
    }

    private int getTabTitle(int position) {
        switch (position) {
            case 0:
                return R.string.tab_main_home;
            case 1:
                return R.string.tab_main_medi;
            case 2:
                return R.string.tab_main_shop;
            case 3:
                return R.string.tab_main_user;
        }
        // Any position outside 0..3 falls back to the app name.
        return R.string.app_name;
    }

    private int getTabIcon(int position) {
        // Position 0 and any unmatched position keep tab_dev_selector.
        int icon = R.drawable.tab_dev_selector;
        switch (position) {
            case 1:
                icon = R.drawable.tab_medi_selector;
                break;
            case 2:
                icon = R.drawable.tab_shop_selector;
                break;
            case 3:
                icon = R.drawable.tab_user_selector;
                break;
        }
        return icon;
    }
}
