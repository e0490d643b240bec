/*
 * Shows one NumberPicker whose displayed values are the items' titles. The builder stores the
 * items and the code to preselect, setupDialog maps that code to a wheel position, and OK maps the
 * chosen position back to an item and delivers its code.
 */
package com.pelsalio.chealth.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.widget.NumberPicker;

import com.framework.widget.wheel.WheelItem;
import com.pelsalio.chealth.R;

import java.util.ArrayList;

/**
 * Bottom dialog with one wheel of WheelItems. OK hands the chosen item's code (an Integer) to the
 * result listener with the request code.
 */
public class WheelBottomDlg extends BottomPickerDlg {
    /**
     * This is never null, because the builder replaces a null list with an empty one.
     */
    private ArrayList<WheelItem> items = new ArrayList<>();
    private int selectedCode;
    private NumberPicker picker;

    public static Builder builder(Activity activity, FragmentManager manager) {
        return new Builder(manager);
    }

    public static Builder create(Activity activity, FragmentManager manager) {
        return builder(activity, manager);
    }

    @Override
    protected void setupDialog(Dialog dialog) {
        picker = new NumberPicker(dialog.getContext());
        picker.setId(R.id.dlg_wheel_first);
        // Stops the wheel's inner text field from taking focus, so no keyboard opens and only the
        // listed titles can be picked.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The array has at least one slot, because the range 0..length-1 must be valid; an empty
        // item list shows a single blank entry (range 0..0).
        String[] titles = new String[Math.max(items.size(), 1)];
        titles[0] = "";
        int selected = 0;
        for (int i = 0; i < items.size(); i++) {
            titles[i] = items.get(i).getTitle();
            // If several items share the code, the last one wins; if none matches, position 0
            // stays. E.g. codes [5,7,9] with selectedCode 7 select position 1.
            if (items.get(i).getCode() == selectedCode) {
                selected = i;
            }
        }
        picker.setMinValue(0);
        picker.setMaxValue(titles.length - 1);
        picker.setDisplayedValues(titles);
        picker.setValue(selected);
        DlgViews.setup(dialog, title, picker, v -> {
            // With no items the blank slot delivers nothing, but OK still closes the dialog.
            if (!items.isEmpty()) {
                deliver(items.get(picker.getValue()).getCode());
            }
            dismiss();
        });
    }

    public static class Builder extends BottomPickerDlg.Builder<WheelBottomDlg, Builder> {

        Builder(FragmentManager manager) {
            super(manager, new WheelBottomDlg());
        }

        public Builder setItems(ArrayList<WheelItem> items) {
            // The caller's list is kept as it is, not copied.
            dlg.items = items == null ? new ArrayList<WheelItem>() : items;
            return this;
        }

        public Builder setSelectedCode(int code) {
            dlg.selectedCode = code;
            return this;
        }

        public Builder setSelected(int code) {
            return setSelectedCode(code);
        }
    }
}
