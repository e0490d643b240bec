/*
 * Adapts a BaseActivity to View.OnClickListener: each click on the attached view is forwarded,
 * with that view, to the activity's onEmptyLayoutClick.
 */
package framework.base;

import android.view.View;

final class ActivityClickListener implements View.OnClickListener {
    private final BaseActivity activity;
    private ActivityClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(BaseActivity activity) {
        return new ActivityClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onEmptyLayoutClick(v);
    }
}
