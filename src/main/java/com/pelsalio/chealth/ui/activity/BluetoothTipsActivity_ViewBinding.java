/*
 * Binds BluetoothTipsActivity's two views and two click handlers, as declared by its @BindView and
 * @OnClick annotations. Both buttons share one debounced listener path into target.onClick, which
 * switches on the view id. unbind reverses this and may run only once.
 */
package com.pelsalio.chealth.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsalio.chealth.R;

public class BluetoothTipsActivity_ViewBinding implements Unbinder {
    private BluetoothTipsActivity target;

    private View bindFairView;
    private View bindNoView;

    @UiThread
    public BluetoothTipsActivity_ViewBinding(BluetoothTipsActivity target) {
        // Without an explicit root, views are looked up under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BluetoothTipsActivity_ViewBinding(final BluetoothTipsActivity target, View source) {
        this.target = target;

        View view;
        // The description string is used in the error thrown when a required view is missing or
        // has the wrong type.
        target.tvBindStatus = Utils.findRequiredViewAsType(source, R.id.tv_bind_status, "field 'tvBindStatus'", AppCompatTextView.class);
        target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_bind_fair, "method 'onClick'");
        bindFairView = view;
        // The debouncing listener ignores repeated clicks in quick succession, so a fast double
        // tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_bind_no, "method 'onClick'");
        bindNoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BluetoothTipsActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBindStatus = null;
        target.ivType = null;

        // Listeners are removed so the views no longer hold a reference back to the activity.
        bindFairView.setOnClickListener(null);
        bindFairView = null;
        bindNoView.setOnClickListener(null);
        bindNoView = null;
    }
}
