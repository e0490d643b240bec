/*
 * Click listener for the action bar's right side; each click calls the fragment's onRightClick,
 * which does nothing unless a subclass overrides it.
 */
package framework.base;

import android.view.View;

final class TitleFragRightListener implements View.OnClickListener {
    private final BaseTitleFrag frag;

    private TitleFragRightListener(BaseTitleFrag frag) {
        this.frag = frag;
    }

    public static View.OnClickListener create(BaseTitleFrag frag) {
        return new TitleFragRightListener(frag);
    }

    @Override
    public void onClick(View v) {
        frag.onRightClick();
    }
}
