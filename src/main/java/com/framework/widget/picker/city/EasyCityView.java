/*
 * Shows a dialog anchored to the bottom with three linked wheels for province, city and area,
 * filled from the CityRepository singleton. The builder's show finds or creates the fragment under
 * a tag and copies its settings in through apply. onCreateDialog then loads the repository,
 * inflates the layout and seeds the wheels from the preset names, which select turns into starting
 * indices. Turning the province wheel refills the city and area wheels, and turning the city wheel
 * refills only the area wheel. Either button reports to the listener and then dismisses the
 * dialog.
 */
package com.framework.widget.picker.city;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.framework.R;
import com.framework.widget.picker.NumberPickerView;
import com.framework.widget.picker.city.data.CityRepository;

/***
 * 便捷的城市选择器
 * <p/>
 * {@link EasyCityView.EasyCityBuilder}
 */
public class EasyCityView extends DialogFragment implements View.OnClickListener {
    private String title;
    private int titleColor;
    private boolean cancelable;
    private int dividerColor;//选中的分割线颜色
    private int selectedTextColor;//选中的文字颜色
    private String province;//省
    private String city;//市
    private String area;//区县
    private NumberPickerView provincePicker, cityPicker, areaPicker;
    private CityPickerListener listener;
    private View contentView;
    private AlertDialog dialog;


    /**
     * Runs once the dialog window exists, so this layout replaces the dialog's own size: the width
     * spans the parent and the height wraps the wheels.
     */
    @Override
    public void onStart() {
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
        // The BottomDialog style together with the BOTTOM gravity below pins the dialog to the
        // lower edge. initViews must run before setView because it is what creates contentView.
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
        // Uses the value copied by apply. A fragment that never got apply keeps the field default
        // of false, so back presses and outside touches do not close it.
        setCancelable(cancelable);
        return dialog;
    }

    private void initViews() {
        // Loads before setupPickers reads getProvinces, which stays null until a load succeeds.
        // Reloading overwrites the same map keys.
        CityRepository.getInstance().load(getContext());
        contentView = getActivity().getLayoutInflater().inflate(R.layout.city_easy_view, null);
        AppCompatTextView easyTitle = contentView.findViewById(R.id.easy_title);
        provincePicker = contentView.findViewById(R.id.easy_province);
        cityPicker = (NumberPickerView) contentView.findViewById(R.id.easy_city);
        areaPicker = (NumberPickerView) contentView.findViewById(R.id.easy_area);
        contentView.findViewById(R.id.easy_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.easy_next).setOnClickListener(this);
        //设置标题
        easyTitle.setText(title);
        // A color of 0 counts as unset, so the layout's own title color stays.
        if (titleColor != 0) {
            easyTitle.setTextColor(titleColor);
        }
        setupPickers();
    }


    /**
     * 设置3个选择器
     */
    private void setupPickers() {
        final String[] provinces = CityRepository.getInstance().getProvinces();
        // Blank or null preset names fall back to fixed defaults, so select and the lookups below
        // always get a full triple of names.
        if (TextUtils.isEmpty(province)) {
            province = "北京市";
        }
        if (TextUtils.isEmpty(city)) {
            city = "北京市";
        }
        if (TextUtils.isEmpty(area)) {
            area = "东城区";
        }
        // Records the starting indices. A name that is not found starts at the first entry.
        CityRepository.getInstance().select(province.trim(), city.trim(), area.trim());
        //省份
        provincePicker.setDisplayedValues(provinces);
        // The wheel covers indices 0 to length-1 of the displayed array. setValue then moves it to
        // the row that select matched.
        provincePicker.setMaxValue(provinces.length - 1);
        provincePicker.setMinValue(0);
        provincePicker.setDividerColor(dividerColor);
        provincePicker.setSelectedTextColor(selectedTextColor);
        provincePicker.setValue(CityRepository.getInstance().getProvinceIndex());
        provincePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView pickerView, int from, int to) {
                // The city wheel is refilled first, so the area lookup reads the city wheel's
                // content after that update.
                cityPicker.updateDisplayedValues(CityRepository.getInstance().getCities(provincePicker.getContentByCurrValue()));
                areaPicker.updateDisplayedValues(CityRepository.getInstance().getAreas(cityPicker.getContentByCurrValue()));
            }
        });
        //城市
        String[] cities = CityRepository.getInstance().getCities(province.trim());
        cityPicker.setDisplayedValues(cities);
        cityPicker.setMaxValue(cities.length - 1);
        cityPicker.setMinValue(0);
        cityPicker.setDividerColor(dividerColor);
        cityPicker.setSelectedTextColor(selectedTextColor);
        cityPicker.setValue(CityRepository.getInstance().getCityIndex());
        cityPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView pickerView, int from, int to) {
                // A change of city leaves the province wheel as it is and only replaces the area
                // list.
                areaPicker.updateDisplayedValues(CityRepository.getInstance().getAreas(cityPicker.getContentByCurrValue()));
            }
        });
        //区县
        String[] areas = CityRepository.getInstance().getAreas(city.trim());
        areaPicker.setDisplayedValues(areas);
        areaPicker.setMaxValue(areas.length - 1);
        areaPicker.setMinValue(0);
        areaPicker.setDividerColor(dividerColor);
        areaPicker.setSelectedTextColor(selectedTextColor);
        areaPicker.setValue(CityRepository.getInstance().getAreaIndex());
    }

    /**
     * Must run before onCreateDialog, because the dialog is built from these fields. They live
     * only in memory and are not written to a Bundle.
     */
    public void apply(@NonNull EasyCityBuilder builder) {
        this.listener = builder.listener;
        this.title = builder.title;
        this.titleColor = builder.titleColor;
        this.cancelable = builder.cancelable;
        this.dividerColor = builder.dividerColor;
        this.selectedTextColor = builder.selectedTextColor;
        this.province = builder.province;
        this.city = builder.city;
        this.area = builder.area;
    }

    /**
     * Every click closes the dialog. Only a click on a known button with a listener present
     * reports a result first.
     */
    @Override
    public void onClick(View v) {
        if (listener == null) {
            // No listener after recreation; the click only closes the dialog.
        } else if (v.getId() == R.id.easy_cancel) {
            listener.onCancel();
        } else if (v.getId() == R.id.easy_next) {
            // Reports the names shown under each wheel at the moment of the click, not the preset
            // names.
            listener.onCitySelected(provincePicker.getContentByCurrValue(), cityPicker.getContentByCurrValue(), areaPicker.getContentByCurrValue());
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The name the callers use for {@link EasyCityBuilder}.
     */
    public static class Builder extends EasyCityBuilder {
        public Builder(@NonNull CityPickerListener listener) {
            super(listener);
        }
    }

    /**
     * Only gathers settings. Nothing is shown until show runs, and unset ints stay 0 and unset
     * strings stay null.
     */
    public static class EasyCityBuilder {
        private String title;
        private int titleColor;
        private boolean cancelable;
        private int dividerColor;//选中的分割线颜色
        private int selectedTextColor;//选中的文字颜色
        private String province;//省
        private String city;//市
        private String area;//区县
        private CityPickerListener listener;

        public EasyCityBuilder(@NonNull CityPickerListener listener) {
            this.listener = listener;
        }

        /**
         * 省份
         */
        public EasyCityBuilder setProvince(String province) {
            this.province = province;
            return this;
        }

        /**
         * 城市
         */
        public EasyCityBuilder setCity(String city) {
            this.city = city;
            return this;
        }

        /**
         * 区县
         */
        public EasyCityBuilder setArea(String area) {
            this.area = area;
            return this;
        }

        /**
         * 区县 (≈ setArea)
         */
        public EasyCityBuilder setDistrict(String district) {
            // Same field as setArea; the later call of the two wins.
            return setArea(district);
        }

        /**
         * 标题的颜色
         */
        public EasyCityBuilder setTitleColor(@ColorInt int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        /**
         * 选中的文字和分割线的颜色
         */
        public EasyCityBuilder setSelectedColor(@ColorInt int selectedColor) {
            // Writes one color into both the text field and the divider field.
            setSelectedTextColor(selectedColor);
            return setDividerColor(selectedColor);
        }

        /**
         * 选中的文字的颜色
         */
        public EasyCityBuilder setSelectedTextColor(@ColorRes int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
            return this;
        }

        /**
         * 选中的分割线的颜色
         */
        public EasyCityBuilder setDividerColor(@ColorRes int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /**
         * 选择器顶部的标题
         */
        public EasyCityBuilder setTitle(@NonNull String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置可取消
         */
        public EasyCityBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 展示Dialog
         */
        public EasyCityView show(@NonNull FragmentManager manager, @NonNull String tag) {
            // Reuses a fragment already registered under the tag and applies the new settings to
            // it. If that fragment is already added, show is not called again, and views it has
            // already built keep their old values until the dialog is rebuilt.
            EasyCityView easyCityView = (EasyCityView) manager.findFragmentByTag(tag);
            if (null == easyCityView) {
                easyCityView = new EasyCityView();
            }
            easyCityView.apply(this);
            if (!easyCityView.isAdded()) {
                easyCityView.show(manager, tag);
            }
            return easyCityView;
        }
    }
}
