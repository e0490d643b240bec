/*
 * Shows MaterialDialog instances whose host Activity comes from the listener's getActivity(),
 * inherited from ActivityProvider. Each show method wraps the listener in a small adapter
 * (PositiveButtonCallback, NegativeButtonCallback, TextInputCallback, RangeInputCallback or
 * SingleChoiceCallback). The adapter forwards the library callback to one listener method. Dialogs
 * are shown immediately and returned so the caller can dismiss them, and the listener must be
 * non-null because the builder needs its Activity.
 */
package com.pelsalio.chealth.helper;

import android.app.Activity;
import android.support.annotation.StringRes;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelsalio.chealth.R;

public class DialogHelper {
    /**
     * content, positive and negative are string resource ids; cancelable decides whether the
     * dialog can be dismissed without pressing either button.
     */
    public static MaterialDialog showConfirmDialog(@StringRes int content, @StringRes int positive, @StringRes int negative,
                                                   boolean cancelable, final ButtonListener listener) {

        MaterialDialog dialog = new MaterialDialog.Builder(listener.getActivity())
                .content(content)
                .positiveText(positive)
                .negativeText(negative)
                .cancelable(cancelable)
                .onPositive(PositiveButtonCallback.create(listener))
                .onNegative(NegativeButtonCallback.create(listener))
                .show();
        return dialog;
    }

    public static MaterialDialog showInputDialog(String title, String hint, String prefill, int inputType, final InputListener listener) {
        // The false argument to input disallows empty input, so the entered text reaches the
        // listener only when something was typed.
        MaterialDialog dialog = new MaterialDialog.Builder(listener.getActivity())
                .title(title)
                .input(hint, prefill, false, TextInputCallback.create(listener))
                .inputType(inputType)
                .show();
        return dialog;
    }

    public static MaterialDialog showRangeInputDialog(String title, String hint, String prefill, int inputType, int minLength, int maxLength, final InputListener listener) {
        // Same as showInputDialog, but inputRange also limits the accepted text length to between
        // minLength and maxLength characters.
        MaterialDialog dialog = new MaterialDialog.Builder(listener.getActivity())
                .title(title)
                .input(hint, prefill, false, RangeInputCallback.create(listener))
                .inputType(inputType)
                .inputRange(minLength, maxLength)
                .show();
        return dialog;
    }

    public static MaterialDialog showSingleChoiceDialog(String title, int itemsRes, int selected, final ItemChoiceListener listener) {
        // itemsRes is a string-array resource and selected is the index of the pre-checked item;
        // only the chosen item's text reaches the listener.
        MaterialDialog dialog = new MaterialDialog.Builder(listener.getActivity())
                .title(title)
                .items(itemsRes)
                .itemsCallbackSingleChoice(selected, SingleChoiceCallback.create(listener))
                .positiveText(R.string.ok)
                .show();
        return dialog;
    }

    /**
     * Supplies the Activity on which each dialog is built.
     */
    interface ActivityProvider {
        Activity getActivity();
    }

    public interface ButtonListener extends ActivityProvider {
        void onPositive();
        void onNegative();
    }

    public interface InputListener extends ActivityProvider {
        void onInputEntered(CharSequence input);
    }

    public interface ItemChoiceListener extends ActivityProvider {
        void onItemChosen(CharSequence item);
    }
}
