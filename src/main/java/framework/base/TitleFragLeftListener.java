/*
 * Click listener that BaseTitleFrag installs on the action bar's left side; each click calls the
 * fragment's onLeftClick, which subclasses may override.
 */
package framework.base;

import android.view.View;

final class TitleFragLeftListener implements View.OnClickListener {
    private final BaseTitleFrag frag;
    private TitleFragLeftListener(BaseTitleFrag frag) {
        this.frag = frag;
    }

    public static View.OnClickListener create(BaseTitleFrag frag) {
        return new TitleFragLeftListener(frag);
    }

    @Override
    public void onClick(View v) {
        frag.onLeftClick();
    }
}
