/*
 * Shows a dialog anchored to the bottom with a single wheel over a string array supplied by the
 * caller, plus hint text and colors, and reports the chosen string to a HeightPickerListener. The
 * builder's show finds or creates the fragment under a tag and copies settings in through apply;
 * onCreateDialog builds the wheel from those fields. The display settings are also written to the
 * saved state and read back when the dialog is recreated. The listener is not saved, so a restored
 * dialog shows the same wheel but its buttons only close it.
 */
package com.framework.widget.picker.height;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.ColorRes;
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
import com.framework.widget.picker.NumberPickerView;

/***
 * 便捷的选择器
 */
public class EasySelectPickerView extends DialogFragment implements View.OnClickListener {
    private String title;
    private boolean cancelable;
    private String[] values;
    private String hintText;
    private int hintTextColor;
    private int dividerColor;//选中的分割线颜色
    private int selectedTextColor;//选中的文字颜色
    private int selectedIndex;
    private NumberPickerView picker;
    private HeightPickerListener listener;
    private View contentView;
    private AlertDialog dialog;

    @Override
    public void onStart() {
        // The window exists by now, so the full-width, wrap-height layout applied here replaces
        // the dialog's default size.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads the fields filled by apply, so apply must run before the dialog is created; the
        // builder's show does this. A recreated dialog takes them back from the saved state.
        if (savedInstanceState != null) {
            // Keys must match those in onSaveInstanceState. A missing key reads back as null, 0 or
            // false.
            title = savedInstanceState.getString("title");
            cancelable = savedInstanceState.getBoolean("cancelable");
            values = savedInstanceState.getStringArray("values");
            hintText = savedInstanceState.getString("hintText");
            hintTextColor = savedInstanceState.getInt("hintTextColor");
            dividerColor = savedInstanceState.getInt("dividerColor");
            selectedTextColor = savedInstanceState.getInt("selectedTextColor");
            selectedIndex = savedInstanceState.getInt("selectedIndex");
        }
        // The BottomDialog style and the BOTTOM gravity below pin the dialog to the lower edge.
        // initViews must run before setView, since it creates contentView.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BottomDialog);
        initViews();
        builder.setView(contentView);
        dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
        }
        // Takes the value from apply or from the restored state; the field default of false blocks
        // back presses and outside touches.
        setCancelable(cancelable);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves every display field read back in onCreateDialog, so rotation or process recreation
        // keeps the wheel's contents and colors.
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putBoolean("cancelable", cancelable);
        outState.putStringArray("values", values);
        outState.putString("hintText", hintText);
        outState.putInt("hintTextColor", hintTextColor);
        outState.putInt("dividerColor", dividerColor);
        outState.putInt("selectedTextColor", selectedTextColor);
        outState.putInt("selectedIndex", selectedIndex);
    }

    /**
     * Reads title and values, so the fields must already be filled by apply or by the restored
     * state.
     */
    private void initViews() {
        contentView = getActivity().getLayoutInflater().inflate(R.layout.picker_easy_view, null);
        AppCompatTextView easyTitle = contentView.findViewById(R.id.easy_title);
        picker = contentView.findViewById(R.id.easy_picker);
        contentView.findViewById(R.id.easy_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.easy_next).setOnClickListener(this);
        //设置标题
        easyTitle.setText(title);
        setupPicker();
    }

    private void setupPicker() {
        picker.setDisplayedValues(values);
        picker.setHintText(hintText);
        // The wheel covers indices 0 to values.length-1; for example, 100 heights give a maximum
        // of 99.
        picker.setMaxValue(values.length - 1);
        picker.setMinValue(0);
        picker.setHintTextColor(hintTextColor);
        picker.setDividerColor(dividerColor);
        picker.setSelectedTextColor(selectedTextColor);
        // selectedIndex defaults to 0, which is the first entry, when the builder never set it.
        picker.setValue(selectedIndex);
    }

    /**
     * Copies the builder's settings.
     */
    public void apply(@NonNull EasySelectPickerBuilder builder) {
        // Must run before onCreateDialog, because the dialog is built from these fields.
        this.listener = builder.listener;
        this.title = builder.title;
        this.cancelable = builder.cancelable;
        this.values = builder.values;
        this.hintText = builder.hintText;
        this.hintTextColor = builder.hintTextColor;
        this.dividerColor = builder.dividerColor;
        this.selectedTextColor = builder.selectedTextColor;
        this.selectedIndex = builder.selectedIndex;
    }

    /**
     * Every click closes the dialog. Only a known button with a listener present reports something
     * first.
     */
    @Override
    public void onClick(View v) {
        if (listener == null) {
            // No listener after recreation; the click only closes the dialog.
        } else if (v.getId() == R.id.easy_cancel) {
            listener.onCancel();
        } else if (v.getId() == R.id.easy_next) {
            // Passes the string shown under the wheel, not its index.
            listener.onHeightSelected(picker.getContentByCurrValue());
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The name the callers use for {@link EasySelectPickerBuilder}.
     */
    public static class Builder extends EasySelectPickerBuilder {
        public Builder(@NonNull HeightPickerListener listener) {
            super(listener);
        }
    }

    /**
     * Only gathers settings. Unset ints stay 0 and unset strings and arrays stay null until show
     * hands them over.
     */
    public static class EasySelectPickerBuilder {
        private String title;
        private boolean cancelable;
        private String[] values;
        private String hintText;
        private int hintTextColor;
        private int dividerColor;//选中的分割线颜色
        private int selectedTextColor;//选中的文字颜色
        private int selectedIndex;//选中的item的索引
        private HeightPickerListener listener;

        public EasySelectPickerBuilder(@NonNull HeightPickerListener listener) {
            this.listener = listener;
        }

        /**
         * 设置选中的index
         */
        public EasySelectPickerBuilder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        /**
         * 选中的文字的颜色
         */
        public EasySelectPickerBuilder setSelectedTextColor(@ColorRes int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
            return this;
        }

        /**
         * 选中的分割线的颜色
         */
        public EasySelectPickerBuilder setDividerColor(@ColorRes int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /**
         * 单位文字的颜色
         *
         * @param hintTextColor 颜色ID
         */
        public EasySelectPickerBuilder setHintTextColor(@ColorRes int hintTextColor) {
            this.hintTextColor = hintTextColor;
            return this;
        }

        /**
         * 选择器顶部的标题
         */
        public EasySelectPickerBuilder setTitle(@NonNull String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置可取消
         */
        public EasySelectPickerBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置值的内容
         */
        public EasySelectPickerBuilder setValues(@NonNull String[] values) {
            this.values = values;
            return this;
        }

        /**
         * 设置文字
         */
        public EasySelectPickerBuilder setHintText(@NonNull String hintText) {
            this.hintText = hintText;
            return this;
        }

        /**
         * 展示Dialog
         */
        public EasySelectPickerView show(@NonNull FragmentManager manager, @NonNull String tag) {
            // Reuses a fragment already registered under the tag and applies the new settings to
            // it. If it is already added, show is not called again, and views it has already built
            // keep their old content.
            EasySelectPickerView easySelectPickerView = (EasySelectPickerView) manager.findFragmentByTag(tag);
            if (null == easySelectPickerView) {
                easySelectPickerView = new EasySelectPickerView();
            }
            easySelectPickerView.apply(this);
            if (!easySelectPickerView.isAdded()) {
                easySelectPickerView.show(manager, tag);
            }
            return easySelectPickerView;
        }
    }
}
