package com.framework.widget.picker.city;

/**
 * EasyCityView calls this with the three picked texts, then dismisses itself.
 */
public interface CityPickerListener {
    /**
     * 取消选择
     */
    void onCancel();

    /**
     * 城市选择的时候
     *
     * @param province 省
     * @param city     市
     * @param area     区县
     */
    void onCitySelected(String province, String city, String area);
}
