/*
 * Tests the one-value edit page. Each test starts it for a result from a plain caller activity,
 * passing a hint, the starting value and a type in the arguments. The save helper types text, taps
 * the bar's right button and returns the latest toast, and the tests read the page's result once
 * the value passes its checks. Type 2 is used for text values and type 1 for decimal values.
 */
package com.pelsalio.chealth.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The one-value edit page (route 29): its checks, and the value handed back. */
@RunWith(RobolectricTestRunner.class)
public class CommEditFragTest {

    private FragContainerAty open(int type, String value) {
        // A started caller activity is needed so the page can be launched for a result.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("CODE_HINT", "备注");
        args.putString("CODE_DATA", value);
        args.putInt("CODE_TYPE", type);
        // Route APP_EDIT is started with request code 8, and the caller's shadow records the
        // intent.
        FragContainerAty.startPageForResultWithArgs(caller, FragRoute.APP_EDIT, 8, args);
        // The recorded intent is built and set up as a real FragContainerAty.
        FragContainerAty page = Robolectric.buildActivity(FragContainerAty.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        // Idling lets the hosted fragment load its arguments into the field.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private String save(FragContainerAty page, String text) {
        ((EditText) page.findViewById(R.id.edit_title)).setText(text);
        page.findViewById(R.id.tv_bar_right).performClick();
        // This is the latest toast overall, so a tap that shows no toast returns the previous
        // toast's text.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aTextValueOfTwoToFifteenCharacters() {
        FragContainerAty page = open(2, "旧值");
        assertEquals("旧值", ((EditText) page.findViewById(R.id.edit_title)).getText().toString());
        // A value of only spaces fails the empty check.
        assertEquals("输入信息不能为空", save(page, "  "));
        // The surrogate pair at the end makes the value fail the character check.
        assertEquals("不能包含表情或特殊字符", save(page, "小明\uD83D\uDE00"));
        // One character is below the two-character minimum.
        assertEquals("昵称长度最小为2位", save(page, "明"));
        // Failed checks leave the page open.
        assertFalse(page.isFinishing());
        // Surrounding spaces are trimmed before the checks and before the value is returned.
        save(page, " 小明 ");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The trimmed value comes back under EDIT_VALUE with RESULT_OK.
        assertEquals("小明", shadowOf(page).getResultIntent().getStringExtra("EDIT_VALUE"));
    }

    @Test
    public void aDecimalValueOfAtMostFiveCharacters() {
        FragContainerAty page = open(1, "");
        EditText edit = page.findViewById(R.id.edit_title);
        edit.setText("123.456");
        // The field keeps at most five characters, so the seven-character input is cut to its
        // first five.
        assertEquals("123.4", edit.getText().toString());
        page.findViewById(R.id.tv_bar_right).performClick();
        // The cut value passes the checks and is returned as shown.
        assertEquals("123.4", shadowOf(page).getResultIntent().getStringExtra("EDIT_VALUE"));
    }
}
