package framework.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.framework.util.inject.ViewInjector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A UI help class to handler dialog create, show, destroyed <br/>
 * process callback method to allow implements class can implement. eg.
 * setupDialog(Dialog)
 */
public abstract class ABaseDlgFrag extends DialogFragment implements
        DialogInterface.OnShowListener {

    /**
     * Comes from the target fragment's request code, otherwise from the "request_code" argument,
     * defaulting to 0.
     */
    protected int requestCode;

    /**
     * default theme id, 0 uses the default dialog theme <br/>
     * override to use another theme
     */

    protected int getThemeRes() {
        return 0;
    }

    /**
     * Whether the dialog may be canceled by touching outside. <br/>
     * default return true;
     */
    protected boolean isTouchOutside() {
        return true;
    }

    /**
     * Whether the dialog may be canceled by the back key. <br/>
     * default return true;
     */
    protected boolean isCancelableByBack() {
        return true;
    }

    /**
     * set up the created dialog
     */
    protected abstract void setupDialog(Dialog dialog);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A theme of 0 makes Dialog use the default dialog theme.
        int themeRes = getThemeRes();
        Dialog dialog = new Dialog(
                themeRes == 0 ? this.getActivity() : this.getActivity(),
                themeRes);
        // Runs before the settings below, so the gravity and full width set here override any
        // window layout the subclass applies.
        setupDialog(dialog);
        // setup cancelable
        Bundle argument = this.getArguments();
        // A bundle without "cancelable_oto" reads false and turns touch-outside cancelling off,
        // as does isTouchOutside returning false; isCancelableByBack sets the back key's.
        if (argument != null) {
            dialog.setCanceledOnTouchOutside(argument
                    .getBoolean("cancelable_oto"));
        }
        if (!isTouchOutside()) {
            dialog.setCanceledOnTouchOutside(false);
        }
        setCancelable(isCancelableByBack());
        dialog.setOnShowListener(this);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = getGravity();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        return dialog;
    }

    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // can override
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // For retained instances, dropping the dismiss message keeps the dialog's teardown during
        // view destruction from dismissing the fragment itself.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getTargetFragment() != null) {
            requestCode = getTargetRequestCode();
        } else {
            Bundle argument = getArguments();
            if (argument != null) {
                requestCode = argument.getInt("request_code", 0);
            }
        }
    }

    public static interface ResultListener {
        void onResult(Object data, int requestCode);
    }

    protected View inflateView(int layoutResID) {
        View view = LayoutInflater.from(getActivity())
                .inflate(layoutResID, null);
        ViewInjector.inject(this, view);
        return view;
    }


    protected List<ResultListener> getResultListeners() {
        return this.getListeners(ResultListener.class);
    }


    /**
     * Lists the target fragment first, then the host activity, each only if it is assignable to t.
     * The result is read-only and may be empty.
     */
    protected <T> List<T> getListeners(Class<T> t) {
        Fragment target = getTargetFragment();
        List<T> ts = new ArrayList<T>(2);
        if (target != null && t.isAssignableFrom(target.getClass())) {
            T listener = (T) target;
            ts.add(listener);
        }
        if (getActivity() != null && t.isAssignableFrom(getActivity().getClass())) {
            T listener = (T) getActivity();
            ts.add(listener);
        }
        return Collections.unmodifiableList(ts);
    }


}
