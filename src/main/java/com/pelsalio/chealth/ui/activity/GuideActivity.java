/*
 * Runs the first-launch walkthrough: a full-screen pager of guide pages whose start button shows
 * only on the last page. Pressing it sets the First_App preference to false, which SplashActivity
 * reads to decide whether to show this guide, then starts the app and closes the guide.
 */
package com.pelsalio.chealth.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.BindView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.GuidePagerAdapter;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.PrefsStore;

import framework.aid.LaunchHelper;
import framework.base.BaseActivity;

public class GuideActivity extends BaseActivity {

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.btn_app_start)
    AppCompatButton mBtn;

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        AppUtils.setFullScreen(this);
        mViewPager.setAdapter(new GuidePagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // With three pages, only position 2 equals getCount() - 1, so the button shows
                // there and is hidden again after swiping back.
                mBtn.setVisibility(
                        mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1
                                ? View.VISIBLE : View.GONE);
            }
        });
        mBtn.setOnClickListener(GuideClickListener.create(this));
    }

    /**
     * The flag is written before the app starts, so a later launch from SplashActivity goes past
     * the guide.
     */
    static void onGuideClick(GuideActivity activity, View view) {
        PrefsStore.putBoolean("First_App", false);
        LaunchHelper.startApp(activity);
        activity.finish();
    }
}
