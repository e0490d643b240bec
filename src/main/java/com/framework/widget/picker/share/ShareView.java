/*
 * Shows a bottom-anchored, full-width dialog with two share buttons and passes the chosen one to a
 * SharePickListener. Builder.show reuses the fragment registered under the tag or creates one,
 * gives it the listener through applyBuilder, and shows it only if not already added. No state is
 * saved and setCancelable is never called, so the DialogFragment default of cancelable applies.
 */
package com.framework.widget.picker.share;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.framework.R;

/**
 * <pre>
 *
 * 描    述：分享到微信或朋友圈
 * </pre>
 */
public class ShareView extends DialogFragment implements View.OnClickListener {

    /**
     * Set only by applyBuilder. It is not saved, so a fragment rebuilt by the system has null here
     * and its clicks only dismiss.
     */
    private SharePickListener listener;

    private View view;
    private AlertDialog dialog;

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // Returns early before the dialog or window exists. Otherwise it fills the width and wraps
        // the height.
        if (dialog == null || dialog.getWindow() == null) return;
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), R.style.BottomDialog);
        // Must run before setView so view is already inflated.
        initViews();
        builder.setView(view);
        dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Anchors the dialog to the bottom edge of the screen.
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
        return dialog;
    }

    private void initViews() {
        // Inflated without a parent. Both buttons use this fragment as their click handler.
        view = getActivity().getLayoutInflater().inflate(R.layout.share_view, null);
        view.findViewById(R.id.wx).setOnClickListener(this);
        view.findViewById(R.id.wx_friend).setOnClickListener(this);

    }

    public void applyBuilder(@NonNull Builder builder) {
        this.listener = builder.listener;
    }

    @Override
    public void onClick(View v) {
        // Each callback branch needs a listener. Whatever was tapped, the dialog is dismissed
        // below.
        if (listener != null && v.getId() == R.id.wx) {
            listener.onWechatClick();
        } else if (listener != null && v.getId() == R.id.wx_friend) {
            listener.onWechatFriendClick();
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static class Builder {
        private SharePickListener listener;

        public Builder(@NonNull SharePickListener listener) {
            this.listener = listener;
        }

        public ShareView show(@NonNull FragmentManager manager, @NonNull String tag) {
            // Reuses a fragment already under this tag so repeated calls do not add a second
            // dialog. The cast fails if the tag holds another fragment type.
            ShareView dialog = (ShareView) manager.findFragmentByTag(tag);
            if (dialog == null) {
                dialog = new ShareView();
            }
            dialog.applyBuilder(this);
            // An already-added fragment only gets the new listener.
            if (!dialog.isAdded()) {
                dialog.show(manager, tag);
            }
            return dialog;
        }
    }
}
