/*
 * Shows a bottom-anchored, full-width dialog with camera, album and cancel buttons, set up through
 * its nested Builder. Builder.show reuses the fragment already registered under the tag or makes a
 * new one, copies listener, title and cancelable into it with applyBuilder, and shows it only if
 * it is not already added. onCreateDialog inflates the layout, pins the window to the bottom and
 * applies the cancelable flag, and onStart then stretches the window to full width. Title and
 * cancelable are written to the saved state bundle so they are kept when the system rebuilds the
 * fragment.
 */
package com.framework.widget.picker.photo;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.framework.R;

/**
 * <pre>
 *
 * 描    述：拍照或从相册选择
 * </pre>
 */
public class PhotoView extends DialogFragment implements View.OnClickListener {

    /**
     * Set only through applyBuilder and never written to the saved state bundle, which is why
     * onClick tests it for null.
     */
    @NonNull
    private PhotoPickListener listener;
    /**
     * Shown in the easy_title view and restored from the "title" key when the dialog is rebuilt.
     */
    private String title;
    private boolean cancelable;

    /**
     * Inflated by initViews, which must run before the AlertDialog builder takes it.
     */
    private View view;
    /**
     * Kept so onClick can dismiss the dialog it created.
     */
    private AlertDialog dialog;

    @Override
    public void onStart() {
        super.onStart();

        // Each time the fragment starts, the window is widened to the full screen width and keeps
        // the height of its content; nothing happens when there is no dialog or window yet.
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) return;
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On first creation the bundle is null and the fields hold what applyBuilder copied; on
        // rebuild they come from the keys that onSaveInstanceState wrote, before initViews reads
        // the title.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            cancelable = savedInstanceState.getBoolean("cancelable");
        }
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), R.style.BottomDialog);
        // Has to come before setView, since view is null until initViews inflates it.
        initViews();
        builder.setView(view);
        dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
        // Builder defaults this to false, so unless setCancelable(true) was called, back and
        // outside taps do not close the dialog.
        setCancelable(cancelable);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateDialog.
        outState.putString("title", title);
        outState.putBoolean("cancelable", cancelable);
    }

    private void initViews() {
        // Inflated with no parent; setView makes the dialog its host.
        view = getActivity().getLayoutInflater().inflate(R.layout.photo_view, null);
        AppCompatTextView easyTitle = view.findViewById(R.id.easy_title);
        view.findViewById(R.id.photo_camear).setOnClickListener(this);
        view.findViewById(R.id.photo_album).setOnClickListener(this);
        view.findViewById(R.id.photo_cancel).setOnClickListener(this);

        // Set to null when Builder.setTitle was never called.
        easyTitle.setText(title);

    }

    /**
     * Builder.show calls this before showing, so both new and reused fragments get the builder's
     * current values.
     */
    public void applyBuilder(@NonNull Builder builder) {
        this.listener = builder.listener;
        this.title = builder.title;
        this.cancelable = builder.cancelable;

    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            // No listener after recreation; the click only closes the dialog.
        } else if (v.getId() == R.id.photo_camear) {
            listener.onCameraClick();

        } else if (v.getId() == R.id.photo_album) {
            listener.onAlbumClick();

        }
        // Every click closes the dialog, including the cancel button, which fires no callback.
        if (dialog != null) {
            dialog.dismiss();

        }
    }

    /**
     * Holds the listener, title and cancelable flag until show. Title defaults to null and
     * cancelable to false.
     */
    public static class Builder {
        private PhotoPickListener listener;
        private String title;
        private boolean cancelable;

        public Builder(@NonNull PhotoPickListener listener) {
            this.listener = listener;
        }

        public Builder setTitle(@NonNull String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PhotoView show(@NonNull FragmentManager manager, @NonNull String tag) {
            // Looking the tag up first stops repeated calls from stacking duplicate dialogs. The
            // cast fails if the tag belongs to a fragment of another type.
            PhotoView dialog = (PhotoView) manager.findFragmentByTag(tag);
            if (dialog == null) {
                dialog = new PhotoView();
            }
            dialog.applyBuilder(this);
            // An added fragment only receives the new values. The listener takes effect at once,
            // but a title already set in the view stays until the dialog is created again.
            if (dialog.isAdded()) {
                return dialog;
            }
            dialog.show(manager, tag);
            return dialog;
        }
    }
}
