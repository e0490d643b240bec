/*
 * Forwards each click on the view it is attached to, together with that view, to the given
 * ABaseFrag's onEmptyClick.
 */
package framework.base;

import android.view.View;

final class FragClickListener implements View.OnClickListener {
    private final ABaseFrag frag;
    private FragClickListener(ABaseFrag frag) {
        this.frag = frag;
    }

    public static View.OnClickListener create(ABaseFrag frag) {
        return new FragClickListener(frag);
    }

    @Override
    public void onClick(View v) {
        frag.onEmptyClick(v);
    }
}
