/*
 * Maps numeric tab ids to fragment classes and builds the TabItem descriptors for the box, bc and
 * bpg tab bars and for the bc history and trend selectors. Each TabItem carries a tab id, and
 * createFragment later turns that id back into a fragment by reflection, with an optional argument
 * bundle. The ids written into the TabItems must therefore match an enum constant, or no fragment
 * can be made for them.
 */
package com.pelsalio.chealth.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.TabItem;
import com.pelsalio.chealth.ui.fragment.bc.BcRecordListFrag;
import com.pelsalio.chealth.ui.fragment.bc.BcTabRecordFrag;
import com.pelsalio.chealth.ui.fragment.bc.BcTabSurveyFrag;
import com.pelsalio.chealth.ui.fragment.bc.BcTabTrendFrag;
import com.pelsalio.chealth.ui.fragment.bc.BcTrendFm;
import com.pelsalio.chealth.ui.fragment.bpg.BPGTabRecordFrag;
import com.pelsalio.chealth.ui.fragment.bpg.BPGTabSurveryFrag;
import com.pelsalio.chealth.ui.fragment.bpg.BPGTabTrendFrag;
import com.pelsalio.chealth.ui.fragment.kit.BoxTabRecordFrag;
import com.pelsalio.chealth.ui.fragment.kit.BoxTabRemindFrag;
import com.pelsalio.chealth.ui.fragment.kit.BoxTabTrendFrag;

/**
 * Ids run from 4 to 16 and are unique. The three history ids, 10 to 12, share BcRecordListFrag, so
 * the fragment class alone does not tell which history list is shown.
 */
public enum TabFragmentType {
    Tab_Box_Remind(4, BoxTabRemindFrag.class), Tab_Box_Record(5, BoxTabRecordFrag.class),
    Tab_Box_Trend(6, BoxTabTrendFrag.class), Tab_Bc_Survey(7, BcTabSurveyFrag.class),
    Tab_Bc_Record(8, BcTabRecordFrag.class), Tab_Bc_Trend(9, BcTabTrendFrag.class),
    Bc_History_GLU(10, BcRecordListFrag.class), Bc_History_CHOL(11, BcRecordListFrag.class),
    Bc_History_UA(12, BcRecordListFrag.class), Bc_Trend(13, BcTrendFm.class),
    Tab_Bpg_Survey(14, BPGTabSurveryFrag.class), Tab_Bpg_Record(15, BPGTabRecordFrag.class),
    Tab_Bpg_Trend(16, BPGTabTrendFrag.class);

    /**
     * Each count equals the cases 0 to 2 handled by the matching get...TabItem method, so a loop
     * from 0 up to the count never receives null.
     */
    private static int boxTabCount = 3;
    private static int bcTabCount = 3;
    private static int bpgTabCount = 3;

    private int tabId;
    private Class<?> fragmentClass;

    TabFragmentType(int tabId, Class<?> fragmentClass) {
        this.fragmentClass = fragmentClass;
        this.tabId = tabId;
    }

    /**
     * Scans values() in order and returns the class of the constant with this id, or null when no
     * constant has it (for example 3 or 17).
     */
    public static Class<?> getFragmentClassById(int tabId) {
        for (TabFragmentType fragmentType : values()) {
            if (fragmentType.getTabId() == tabId) {
                return fragmentType.getFragmentClass();
            }
        }

        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT) public static Fragment createFragment(int tabId,
            Bundle bundle) {
        Class<?> clazz = getFragmentClassById(tabId);
        Fragment fm = null;
        try {
            // Uses the class's no-arg constructor. If reflection throws IllegalAccessException or
            // InstantiationException, the trace is printed and null is returned, so callers must
            // handle a null fragment.
            fm = (Fragment) clazz.newInstance();
            if (bundle != null) {
                fm.setArguments(bundle);
            }
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }

        return fm;
    }

    public static int getBoxTabCount() {
        return boxTabCount;
    }

    /**
     * Uses the same icon, label and id 4 as index 0 of getBoxTabItem, and also attaches the given
     * text.
     */
    public static TabItem createBoxRemindItem(String text) {
        return new TabItem(R.drawable.tab_remind_selector, R.string.remind, 4, text);
    }

    /**
     * Index 0, 1 and 2 give the items with ids 4, 5 and 6; any other index returns null.
     */
    public static TabItem getBoxTabItem(int index) {
        TabItem item = null;
        switch (index) {
            case 0:
                item = new TabItem(R.drawable.tab_remind_selector, R.string.remind, 4);
                break;
            case 1:
                item = new TabItem(R.drawable.tab_record_selector, R.string.tab_box_record, 5);
                break;
            case 2:
                item = new TabItem(R.drawable.tab_trend_selector, R.string.tab_box_trend, 6);
                break;
            default:
        }

        return item;
    }

    public static int getBcTabCount() {
        return bcTabCount;
    }

    public static TabItem createBcSurveyItem(String text) {
        return new TabItem(R.drawable.tab_remind_selector, R.string.tab_bc_survey, 7, text);
    }

    /**
     * Index 0, 1 and 2 give ids 7, 8 and 9; any other index returns null.
     */
    public static TabItem getBcTabItem(int index) {
        TabItem item = null;
        switch (index) {
            case 0:
                item = new TabItem(R.drawable.tab_remind_selector, R.string.tab_bc_survey, 7);
                break;
            case 1:
                item = new TabItem(R.drawable.tab_record_selector, R.string.tab_bc_record, 8);
                break;
            case 2:
                item = new TabItem(R.drawable.tab_trend_selector, R.string.tab_bc_trend, 9);
                break;
            default:
        }

        return item;
    }

    public static int getBpgTabCount() {
        return bpgTabCount;
    }

    /**
     * These items have a label and no icon. Index 0 to 2 give ids 10, 11 and 12, and
     * createFragment turns each of them into BcRecordListFrag.
     */
    public static TabItem getBcHistoryItem(int index) {
        TabItem item = null;
        switch (index) {
            case 0:
                item = new TabItem(R.string.GLU, 10);
                break;
            case 1:
                item = new TabItem(R.string.CHOL, 11);
                break;
            case 2:
                item = new TabItem(R.string.UA, 12);
                break;
            default:
        }

        return item;
    }

    /**
     * All three labels use id 13, so each one resolves to BcTrendFm and only the label differs. An
     * index outside 0 to 2 returns null.
     */
    public static TabItem getBcTrendItem(int index) {
        TabItem item = null;
        switch (index) {
            case 0:
                item = new TabItem(R.string.GLU, 13);
                break;
            case 1:
                item = new TabItem(R.string.CHOL, 13);
                break;
            case 2:
                item = new TabItem(R.string.UA, 13);
                break;
            default:
        }

        return item;
    }

    public static TabItem createBpgSurveyItem(String text) {
        return new TabItem(R.drawable.tab_remind_selector, R.string.tab_bc_survey, 14, text);
    }

    /**
     * Index 0 to 2 give ids 14, 15 and 16, reusing the bc label strings; any other index returns
     * null.
     */
    public static TabItem getBpgTabItem(int index) {
        TabItem item = null;
        switch (index) {
            case 0:
                item = new TabItem(R.drawable.tab_remind_selector, R.string.tab_bc_survey, 14);
                break;
            case 1:
                item = new TabItem(R.drawable.tab_record_selector, R.string.tab_bc_record, 15);
                break;
            case 2:
                item = new TabItem(R.drawable.tab_trend_selector, R.string.tab_bc_trend, 16);
                break;
            default:
        }

        return item;
    }

    public int getTabId() {
        return tabId;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }
}
