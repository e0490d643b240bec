/*
 * Wraps a BaseTabPageAty as a View.OnClickListener, so a click on any view it is attached to calls
 * onEmptyLayoutClick with that view.
 */
package framework.base;

import android.view.View;

final class AtyClickListener implements View.OnClickListener {
    private final BaseTabPageAty aty;
    private AtyClickListener(BaseTabPageAty aty) {
        this.aty = aty;
    }

    public static View.OnClickListener create(BaseTabPageAty aty) {
        return new AtyClickListener(aty);
    }

    @Override
    public void onClick(View v) {
        aty.onEmptyLayoutClick(v);
    }
}
