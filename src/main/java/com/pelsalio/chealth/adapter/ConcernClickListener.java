/*
 * Click listener tied to one view holder: UserMenuAdapter attaches it to the tv_concern view of
 * its action row. A click passes the holder's activity and the value 11 to Navigator.open.
 */
package com.pelsalio.chealth.adapter;

import android.app.Activity;
import android.view.View;

import com.pelsalio.chealth.thirdparty.Navigator;
import com.xadapter.holder.XViewHolder;

final class ConcernClickListener implements View.OnClickListener {

    private final XViewHolder holder;

    private ConcernClickListener(XViewHolder holder) {
        this.holder = holder;
    }

    /**
     * Each call makes a new listener, and UserMenuAdapter calls this on every bind.
     */
    public static View.OnClickListener create(XViewHolder holder) {
        return new ConcernClickListener(holder);
    }

    @Override
    public void onClick(View v) {
        // The cast throws ClassCastException unless the holder's context is an Activity.
        Navigator.open((Activity) holder.getContext(), 11);
    }

}
