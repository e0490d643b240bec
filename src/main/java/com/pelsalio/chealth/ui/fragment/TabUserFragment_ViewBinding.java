/*
 * Wires the two @BindView fields of TabUserFragment from a root view and clears them on unbind.
 * The constructor looks up each id as a required view of the given type, so a layout lacking
 * either view fails at bind time.
 */
package com.pelsalio.chealth.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.chealth.R;
import com.framework.widget.ActionBar;

public class TabUserFragment_ViewBinding implements Unbinder {
    private TabUserFragment target;

    @UiThread public TabUserFragment_ViewBinding(TabUserFragment target, View source) {
        this.target = target;

        target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'actionBar'",
                ActionBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView,
                "field 'recyclerView'", RecyclerView.class);
    }

    @Override @CallSuper public void unbind() {
        TabUserFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionBar = null;
        target.recyclerView = null;
    }
}
