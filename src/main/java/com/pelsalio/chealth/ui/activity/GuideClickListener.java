/*
 * Adapts a GuideActivity into a View.OnClickListener. Each click is passed, with the clicked view,
 * to GuideActivity.onGuideClick for that activity.
 */
package com.pelsalio.chealth.ui.activity;

import android.view.View;

final class GuideClickListener implements View.OnClickListener {
    private final GuideActivity activity;

    private GuideClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(GuideActivity activity) {
        return new GuideClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        GuideActivity.onGuideClick(activity, view);
    }
}
