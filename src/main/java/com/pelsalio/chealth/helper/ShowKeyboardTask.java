/*
 * A Runnable that asks the input method manager to show the soft keyboard for one EditText.
 * AppUtils.showKeyboard creates it through of and posts it on a delay.
 */
package com.pelsalio.chealth.helper;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardTask implements Runnable {
    private final EditText editText;

    private ShowKeyboardTask(EditText editText) {
        this.editText = editText;
    }

    public static Runnable of(EditText editText) {
        return new ShowKeyboardTask(editText);
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) AppUtils.getAppContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as one not made directly by the user.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
