package com.framework.widget.picker.height;

/**
 * EasySelectPickerView calls onCancel from its cancel button and onHeightSelected with the picked
 * text.
 */
public interface HeightPickerListener {
    /**
     * 取消选择
     */
    void onCancel();

    /**
     * 选择身高完成
     *
     * @param height 身高
     */
    void onHeightSelected(String height);
}
