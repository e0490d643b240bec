/*
 * Static helpers built on the application Context held by AppContext. They load resources, start
 * or stop services and activities, show toasts and snackbars, toggle full screen, drive the soft
 * keyboard and open the system settings page. Every call goes through the application context
 * rather than an activity, which is why activity starts add FLAG_ACTIVITY_NEW_TASK. showKeyboard
 * works with ShowKeyboardTask, posting it after a short delay.
 */
package com.pelsalio.chealth.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ArrayRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.util.ToastUtils;
import framework.aid.AppContext;

public class AppUtils {

    public static Context getAppContext() {
        return AppContext.getInstance().getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(getAppContext(), id);
    }

    public static int getColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(getAppContext(), colorRes);
    }

    public static String getString(@StringRes int stringResId) {
        return getAppContext().getResources().getString(stringResId);
    }

    /**
     * The label of a device type, from its string resource (Device.getTypeStr).
     */
    public static String getDeviceTypeLabel(@StringRes int typeRes) {
        return getString(typeRes);
    }

    /**
     * The argument is passed on as the format argument of Resources.getString, so the string
     * resource must hold a matching format specifier such as %s.
     */
    public static String formatString(@StringRes int resId, @NonNull Object formatArgs) {
        return getAppContext().getResources().getString(resId, formatArgs);
    }

    public static String formatString(@StringRes int resId, @NonNull Object formatArgs1, @NonNull Object formatArgs2) {
        return getAppContext().getResources().getString(resId, formatArgs1, formatArgs2);
    }

    public static String[] getStringArray(@ArrayRes int arrayResId) {
        return getAppContext().getResources().getStringArray(arrayResId);
    }

    /**
     * Addresses the service by its class; calling startService on a service that is already
     * running sends it a new start command.
     */
    public static void startService(@NonNull Class<?> clazz) {
        Intent intent = new Intent(getAppContext(), clazz);
        getAppContext().startService(intent);
    }

    public static void startServiceWithExtras(@NonNull Class<?> clazz, Bundle extras) {
        Intent intent = new Intent(getAppContext(), clazz);
        intent.putExtras(extras);
        getAppContext().startService(intent);
    }

    public static void stopService(@NonNull Class<?> clazz) {
        Intent intent = new Intent(getAppContext(), clazz);
        getAppContext().stopService(intent);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
     * context, and throws without it.
     */
    public static void startActivity(@NonNull Class<?> clazz) {
        Intent intent = new Intent(getAppContext(), clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getAppContext().startActivity(intent);
    }

    public static void startActivityWithExtras(@NonNull Class<?> clazz, Bundle extras) {
        Intent intent = new Intent(getAppContext(), clazz);
        intent.putExtras(extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getAppContext().startActivity(intent);
    }

    /**
     * hideSoftInput already sends one hide request; a second request is sent only when that call
     * returns true.
     */
    public static void hideKeyboard(@NonNull EditText editText) {
        if (hideSoftInput(editText)) {
            InputMethodManager imm = (InputMethodManager) getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * First sends a hide request, and only if that returns false posts ShowKeyboardTask to run 100
     * ms later. new Handler() binds to the calling thread's Looper, so this must be called on a
     * thread that has one, normally the main thread.
     */
    public static void showKeyboard(@NonNull EditText editText) {
        if (!hideSoftInput(editText)) {
            final Handler handler = new Handler();
            handler.postDelayed(
                    ShowKeyboardTask.of(editText),
                    100);
        }
    }

    /**
     * Returns the result of the hide request, which both keyboard methods use to choose their next
     * step.
     */
    private static boolean hideSoftInput(@NonNull EditText editText) {
        InputMethodManager imm =
                (InputMethodManager) getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showToast(@StringRes int stringResId) {
        ToastUtils.showToast(getAppContext().getApplicationContext(), stringResId);
    }

    public static void showToastText(@NonNull String text) {
        ToastUtils.showToast(getAppContext().getApplicationContext(), text);
    }

    public static void cancelToast() {
        ToastUtils.cancelToast();
    }

    /**
     * text + "" turns any object into its string form, so a null text shows as "null".
     */
    public static void showSnackbar(@NonNull View view, Object text) {
        Snackbar.make(view, text + "", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * The colour is applied both as the action text colour and to the message TextView, found by
     * the support design library's snackbar_text id.
     */
    public static void showColoredSnackbar(@NonNull View view, Object text, @ColorInt int textColor) {
        Snackbar snackbar = Snackbar.make(view, text + "", Snackbar.LENGTH_SHORT)
                .setActionTextColor(textColor);
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text))
                .setTextColor(textColor);
        snackbar.show();
    }

    public static void setFullScreen(@NonNull Activity activity) {
        android.view.WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Only the full-screen bit is set and the other window flags are kept. The change takes
        // effect once the attributes are set back on the window.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(params);
    }

    public static void clearFullScreen(@NonNull Activity activity) {
        android.view.WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Clears only the full-screen bit by masking the flags with its complement.
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(params);
    }

    public static void openAppSettings() {
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package name is fixed in the string rather than read from the context, so this
        // always opens the details page of that package.
        i.setData(Uri.fromParts("package", "com.pelsalio.chealth", null));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils.getAppContext().startActivity(i);
    }
}
