/*
 * Binds the flow layout field of HtsHealthFragment from a source view by id and type, and clears
 * it on unbind. unbind drops the target reference before nulling the field, so calling it twice
 * throws IllegalStateException.
 */
package com.pelsalio.chealth.ui.fragment.hts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.chealth.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class HtsHealthFragment_ViewBinding implements Unbinder {
    private HtsHealthFragment target;

    @UiThread
    public HtsHealthFragment_ViewBinding(HtsHealthFragment target, View source) {
        this.target = target;

        // Fails immediately if the layout has no hts_health_fl view or it is not a TagFlowLayout.
        target.htsHealthFL = Utils.findRequiredViewAsType(source, R.id.hts_health_fl, "field 'htsHealthFL'", TagFlowLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HtsHealthFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.htsHealthFL = null;
    }
}
