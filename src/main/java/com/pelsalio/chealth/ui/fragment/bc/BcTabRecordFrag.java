/*
 * Holds the record pages in tabs and, when a record is saved, switches to the tab of its type.
 */
package com.pelsalio.chealth.ui.fragment.bc;

import com.pelsalio.chealth.ble.biochem.BiochemResultEvent;
import com.pelsalio.chealth.bean.TabItem;
import com.pelsalio.chealth.ui.fragment.TabFragmentType;
import com.framework.util.StringUtils2;

import framework.base.BaseTabPageFrag;

public class BcTabRecordFrag extends BaseTabPageFrag {

    @Override
    protected int getTabCount() {
        return TabFragmentType.getBpgTabCount();
    }

    @Override
    protected TabItem getTabItem(int position) {
        return TabFragmentType.getBcHistoryItem(position);
    }

    /**
     * Maps a saved type of 10, 11 or 12 to tab 0, 1 or 2; any other type, or any other event kind,
     * leaves the selection as it is.
     */
    public void onEventMainThread(BiochemResultEvent event) {
        if (event.getResultType() == BiochemResultEvent.BiochemResultKind.RESULT_SAVE) {
            int type = StringUtils2.toInt(event.getData().toString());
            // 10 血糖，11 胆固醇，12 尿酸
            switch (type) {
                case 10:
                    pagerHelper.selectItem(0, true);
                    break;
                case 11:
                    pagerHelper.selectItem(1, true);
                    break;
                case 12:
                    pagerHelper.selectItem(2, true);
                    break;
            }
        }
    }
}
