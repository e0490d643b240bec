/*
 * Binds the two annotated view fields of HtsGuideFragment from a source view and clears them on
 * unbind. The constructor looks each view up by id and type and fails if either is absent. unbind
 * drops its target reference before nulling the fields, so a second call throws
 * IllegalStateException.
 */
package com.pelsalio.chealth.ui.fragment.hts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.chealth.R;

/**
 * Holds the fragment until unbind, and a null target marks the bindings as cleared.
 */
public class HtsGuideFragment_ViewBinding implements Unbinder {
    private HtsGuideFragment target;

    @UiThread
    public HtsGuideFragment_ViewBinding(HtsGuideFragment target, View source) {
        this.target = target;

        target.medicalReportView = Utils.findRequiredViewAsType(source, R.id.hts_report_recyclerView, "field 'medicalReportView'", RecyclerView.class);
        target.ivMainTips = Utils.findRequiredViewAsType(source, R.id.hts_tips_iv, "field 'ivMainTips'", AppCompatImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HtsGuideFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.medicalReportView = null;
        target.ivMainTips = null;
    }
}
