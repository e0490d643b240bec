/*
 * Shows the trend pages in tabs and, whenever the page changes, calls shareTo with the new
 * position on that page's fragment if it is a BcTrendFm.
 */
package com.pelsalio.chealth.ui.fragment.bc;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelsalio.chealth.bean.TabItem;
import com.pelsalio.chealth.ui.fragment.TabFragmentType;
import com.framework.widget.viewpager.ViewPagerController;

import framework.base.BaseTabPageFrag;

/**
 * 趋势图
 */
public class BcTabTrendFrag extends BaseTabPageFrag {

  @Override protected void onInitView(Bundle savedInstanceState) {
    super.onInitView(savedInstanceState);
    pagerHelper.setPageSelectListener(new ViewPagerController.PageSelectListener() {
      @Override public void onItemSelected(int position) {
        // do nothing
      }

      @Override public void onPageChanged(int oldPosition, int newPosition) {
        Fragment fragment = pagerAdapter.getFragment(newPosition);
        // The instanceof check also fails for a null fragment, so both missing pages and other
        // page types are skipped.
        if (fragment != null && fragment instanceof BcTrendFm) {
          BcTrendFm fm = (BcTrendFm) fragment;
          fm.shareTo(newPosition);
        }
      }
    });
  }

  @Override
  protected int getTabCount() {
    return TabFragmentType.getBpgTabCount();
  }

  @Override
  protected TabItem getTabItem(int position) {
    return TabFragmentType.getBcTrendItem(position);
  }
}
