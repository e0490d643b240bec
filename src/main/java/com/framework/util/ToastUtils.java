/*
 * Shows Android toasts through one static Toast that is reused. The first call creates it, and
 * later calls replace its text and duration, so a new message replaces the shown one rather than
 * queuing behind it.
 */
package com.framework.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast;

    public static void showToast(Context context, @StringRes int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, @NonNull String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Resolves the string resource with the given context, then hands off to the String overload.
     */
    public static void showToast(Context context, @StringRes int resId, int length) {
        showToast(context, context.getResources().getString(resId), length);
    }

    public static void showToast(Context context, @NonNull String message, int length) {
        if (toast == null) {
            // The Toast is built with the application context of the first call and kept for every later call.
            toast = Toast.makeText(context.getApplicationContext(), message, length);
        } else {
            toast.setText(message);
            toast.setDuration(length);
        }

        toast.show();
    }

    /**
     * Hides the shared toast if one has been created.
     */
    public static void cancelToast() {
        if (toast != null)
            toast.cancel();
    }
}
