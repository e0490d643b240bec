/*
 * Connects the fragment's recyclerView field to the view with id recyclerView inside the given
 * root. unbind clears both the field and the stored target, so a second unbind call throws.
 */
package com.pelsalio.chealth.ui.fragment.ws;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.chealth.R;

public class WsNotesFragment_ViewBinding implements Unbinder {
    private WsNotesFragment target;

    @UiThread
    public WsNotesFragment_ViewBinding(WsNotesFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or the view is not a RecyclerView,
        // using the quoted field name in its message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WsNotesFragment target = this.target;
        // target is set to null right after, so this check is what makes a repeated unbind fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
