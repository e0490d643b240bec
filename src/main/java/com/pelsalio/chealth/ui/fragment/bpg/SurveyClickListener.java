/*
 * Forwards clicks to BPGTabSurveryFrag.startSurvey on the fragment it was created for.
 * BPGTabSurveryFrag attaches it to its survey button in onBindResult.
 */
package com.pelsalio.chealth.ui.fragment.bpg;

import android.view.View;

/**
 * 测量按钮点击监听.
 */
final class SurveyClickListener implements View.OnClickListener {
    private final BPGTabSurveryFrag frag;

    private SurveyClickListener(BPGTabSurveryFrag frag) {
        this.frag = frag;
    }

    public static View.OnClickListener create(BPGTabSurveryFrag frag) {
        return new SurveyClickListener(frag);
    }

    @Override
    public void onClick(View view) {
        frag.startSurvey(view);
    }
}
