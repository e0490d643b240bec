/*
 * Adapts ExpandableListView group clicks into calls to the static BoxTabRemindFrag.onGroupClick,
 * passing the held fragment first.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import android.view.View;
import android.widget.ExpandableListView;

final class TabRemindGroupListener implements ExpandableListView.OnGroupClickListener {
    private final BoxTabRemindFrag frag;

    private TabRemindGroupListener(BoxTabRemindFrag frag) {
        this.frag = frag;
    }

    public static ExpandableListView.OnGroupClickListener create(BoxTabRemindFrag frag) {
        return new TabRemindGroupListener(frag);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // The fragment's boolean is returned as is. For Android's group click listener, true means
        // the click is handled, and the list then skips its own expand or collapse.
        return BoxTabRemindFrag.onGroupClick(frag, parent, v, groupPosition, id);
    }
}
