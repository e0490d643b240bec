/*
 * Shows a two-tab screen, a survey page and a notes page, swapped inside R.id.frame by a
 * SegmentTabLayout. initData builds both fragments once and keeps the notes one, so a refresh
 * arriving through RefreshCallback reaches only the notes list.
 */
package com.pelsalio.chealth.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.BindView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.callback.RefreshCallback;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.fragment.ecg.EcgNotesFragment;
import com.pelsalio.chealth.ui.fragment.ecg.EcgTabSurveryFm;
import com.flyco.tablayout.SegmentTabLayout;

import framework.base.BaseActivity;

import java.util.ArrayList;

public class EcgActivity extends BaseActivity implements RefreshCallback {

    @BindView(R.id.tab_layout)
    SegmentTabLayout tabLayout;

    /**
     * Set in initData and null before it runs, which onRefresh has to allow for.
     */
    private EcgNotesFragment notesFragment;

    @Override
    protected void initData(Bundle savedInstanceState) {
        String[] mTitles = AppUtils.getStringArray(R.array.ecg_title);
        actionBar.setTitle(AppUtils.getString(R.string.dev_ecg));
        ArrayList<Fragment> fragments = new ArrayList<>();
        notesFragment = new EcgNotesFragment();
        fragments.add(new EcgTabSurveryFm());
        fragments.add(notesFragment);
        // Titles and fragments are paired by index, so the ecg_title array should hold two entries
        // in survey-then-notes order.
        tabLayout.setTabData(mTitles, this, R.id.frame, fragments);
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ecg;
    }

    @Override
    public void onRefresh() {
        // A refresh before initData has run finds no notes page and does nothing.
        if (notesFragment != null){
            notesFragment.onRefresh();
        }
    }
}
