/*
 * Binds EcgNotesFragment's recyclerView field and clears it again. The constructor finds
 * R.id.recyclerView in the source view and assigns it. unbind nulls that field and drops the held
 * target.
 */
package com.pelsalio.chealth.ui.fragment.ecg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.chealth.R;

public class EcgNotesFragment_ViewBinding implements Unbinder {

    private EcgNotesFragment target;

    @UiThread
    public EcgNotesFragment_ViewBinding(EcgNotesFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView,
                "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EcgNotesFragment target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
    }
}
