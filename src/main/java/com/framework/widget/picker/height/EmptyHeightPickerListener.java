/*
 * A HeightPickerListener whose callbacks do nothing, for callers that need no result.
 */
package com.framework.widget.picker.height;

/***
 * 空的选择监听
 */
public class EmptyHeightPickerListener implements HeightPickerListener {
    @Override
    public void onCancel() {

    }

    @Override
    public void onHeightSelected(String height) {

    }
}
