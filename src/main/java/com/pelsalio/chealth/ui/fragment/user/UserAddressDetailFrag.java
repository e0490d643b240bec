/*
 * Shows one delivery-address form in one of three modes taken from the arguments: add, edit, or a
 * read-only view with a delete button. onCreate reads the mode and, unless adding, parses the
 * address JSON; initData sets the title bar and builds five table rows. The area row is filled by
 * a city picker. Submit validates the fields and then calls add or update. Delete asks for
 * confirmation first. All three requests share submitCallback, which sets the activity result and
 * finishes. In view mode the right title item opens this page again in edit mode with request code
 * 3, and the edited address that comes back is redisplayed.
 */
package com.pelsalio.chealth.ui.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.Address;
import com.pelsalio.chealth.bean.ApiStatus;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.DialogHelper;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.service.ServiceEvent;
import com.framework.util.JsonUtils;
import com.framework.util.StringUtils2;
import com.framework.util.XmlCharFilter;
import com.framework.util.inject.ViewInject;
import com.framework.widget.picker.city.CityPickerListener;
import com.framework.widget.picker.city.EasyCityView;
import com.framework.widget.tableview.UITableView;
import com.framework.widget.tableview.UITvEditView;
import com.framework.widget.tableview.ViewItem;
import com.google.gson.Gson;

import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.ABaseDlgFrag;
import framework.base.BaseTitleFrag;

/**
 * 用户地址详情页
 */
public class UserAddressDetailFrag extends BaseTitleFrag implements CityPickerListener,
        ABaseDlgFrag.ResultListener {

    /**
     * Argument keys. CODE_DATA carries an Address as Gson JSON and is also the extra returned
     * after an edit.
     */
    public static final String EXTRA_CODE_TYPE = "CODE_TYPE";
    public static final String EXTRA_CODE_DATA = "CODE_DATA";

    public static final int TYPE_ADD = 1;
    public static final int TYPE_EDIT = 2;
    /**
     * TYPE_DELETE is the read-only view mode; it is the only mode that shows the delete button.
     */
    public static final int TYPE_DELETE = 3;

    @ViewInject(id = R.id.tb_address)
    private UITableView tableView;
    @ViewInject(id = R.id.btn_finish)
    private AppCompatButton finishButton;
    @ViewInject(id = R.id.btn_delete)
    private AppCompatButton deleteButton;

    /**
     * The rows are added in the order name, phone, area, address, code, so they sit at indices 0
     * to 4, and the area row is index 2.
     */
    UITvEditView nameView;
    private UITvEditView phoneView;
    private UITvEditView areaView;
    private UITvEditView addressView;
    private UITvEditView codeView;

    /**
     * Null when adding. In the other modes it is parsed from the arguments, and later replaced by
     * the address returned from an edit.
     */
    Address addressBean;
    /**
     * The last picker selection, passed back to the picker so it reopens on the same place.
     */
    String province;
    String city;
    String district;
    /**
     * Set only when an edited address comes back; it makes finishActivity report RESULT_OK to the
     * caller.
     */
    private boolean hasChanged;
    int type = TYPE_ADD;

    // the area row (index 2) opens the city picker while adding or editing
    private UITableView.ItemClickListener itemClickListener = UserAddressRowClickListener.create(this);

    void onRowClick(int index) {
        if (index == 2 && (type == TYPE_EDIT || type == TYPE_ADD)) {
            // Before the first picker selection, seeds the picker from the stored area by
            // splitting on the two-space separator that onCitySelected writes. For example, "P  C
            // D" gives province P, city C and district D.
            if (TextUtils.isEmpty(province) && addressBean != null && !TextUtils.isEmpty(addressBean.getArea())) {
                String[] parts = addressBean.getArea().split("  ");
                province = parts[0];
                city = parts[1];
                district = parts[2];
            }
            // Hides the keyboard of the name field so it does not cover the picker dialog.
            AppUtils.hideKeyboard(nameView.getEText());
            new EasyCityView.Builder(this).setCancelable(true).setTitle("请选择所在城市").setProvince(province)
                    .setCity(city).setDistrict(district).setTitleColor(AppUtils.getColor(R.color.colorPrimary))
                    .setSelectedColor(AppUtils.getColor(R.color.colorPrimary)).show(getChildFragmentManager(), "city");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_user_address_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing mode argument means add.
        type = getArguments().getInt(EXTRA_CODE_TYPE, TYPE_ADD);
        if (type != TYPE_ADD) {
            addressBean = JsonUtils.fromJson(getArguments().getString(EXTRA_CODE_DATA, ""),
                    Address.class);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initTitleBar();
        initViews();
        // Click handling for both buttons is created from factories taking this fragment.
        finishButton.setOnClickListener(AddressDetailClickListener.create(this));
        deleteButton.setOnClickListener(AddressDetailSaveClickListener.create(this));
    }

    /**
     * Add and edit hide the right title item, and edit relabels the finish button as save. View
     * mode keeps the title item, hides the finish button and shows the delete button.
     */
    private void initTitleBar() {
        if (type == TYPE_ADD) {
            actionBar.setTitle(R.string.address_add_title);
            actionBar.setRightItemShow(false);
        } else if (type == TYPE_EDIT) {
            actionBar.setTitle(R.string.address_update);
            actionBar.setRightItemShow(false);
            finishButton.setText(R.string.save);
        } else if (type == TYPE_DELETE) {
            actionBar.setTitle(R.string.address);
            finishButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        nameView = new UITvEditView(getHostActivity(), AppUtils.getString(R.string.receive_name));
        phoneView = new UITvEditView(getHostActivity(), AppUtils.getString(R.string.receive_phone));
        // The area row is written only with setTvData, from the picker or a stored address, and
        // read with getTvData. The other rows use their edit-text data.
        areaView = new UITvEditView(getHostActivity(), AppUtils.getString(R.string.receive_area), false);
        addressView = new UITvEditView(getHostActivity(), AppUtils.getString(R.string.receive_address));
        codeView = new UITvEditView(getHostActivity(), AppUtils.getString(R.string.receive_code));
        // The input limits match validateInput: the phone is numeric with at most 11 digits, and
        // the code is numeric with at most 6 digits, which validation then requires exactly.
        phoneView.setNumericInput();
        phoneView.setInputLength(11);
        codeView.setNumericInput();
        codeView.setInputLength(6);
        tableView.setClickListener(itemClickListener);
        tableView.addItem(new ViewItem(nameView));
        tableView.addItem(new ViewItem(phoneView));
        tableView.addItem(new ViewItem(areaView));
        tableView.addItem(new ViewItem(addressView));
        tableView.addItem(new ViewItem(codeView));
        // Edit mode fills the editable fields. View mode switches four rows out of edit mode and
        // shows every value as plain text.
        if (type != TYPE_ADD) {
            if (type == TYPE_EDIT) {
                if (addressBean != null) {
                    nameView.setEtData(addressBean.getName());
                    phoneView.setEtData(addressBean.getPhone());
                    areaView.setTvData(addressBean.getArea());
                    addressView.setEtData(addressBean.getAddress());
                    codeView.setEtData(addressBean.getCode());
                }
            } else if (type == TYPE_DELETE) {
                nameView.setEditMode(false);
                phoneView.setEditMode(false);
                addressView.setEditMode(false);
                codeView.setEditMode(false);
                nameView.setTvData(addressBean.getName());
                phoneView.setTvData(addressBean.getPhone());
                areaView.setTvData(addressBean.getArea());
                addressView.setTvData(addressBean.getAddress());
                codeView.setTvData(addressBean.getCode());
            }
        }
        // Rendered once, after all five rows are added.
        tableView.render();
    }

    @Override
    protected void onRightClick() {
        if (addressBean != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_CODE_TYPE, TYPE_EDIT);
            bundle.putString(EXTRA_CODE_DATA, new Gson().toJson(addressBean));
            FragContainerAty.startPageFromFragmentWithArgs(this, FragRoute.USER_ADDRESS_DETAIL,
                    3, bundle);
        }
    }

    @Override
    public void finishActivity() {
        if (hasChanged) {
            Intent intent = new Intent();
            getHostActivity().setResult(Activity.RESULT_OK, intent);
        }
        super.finishActivity();
    }

    /**
     * Sends nothing unless validation passes. Add posts the five values. Edit also needs
     * addressBean for its id. In view mode this does nothing.
     */
    public void onSubmitClick(View view) {
        if (validateInput()) {
            if (type == TYPE_ADD) {
                HealthApi.getInstance().addAddress(nameView.getEtData(),
                        phoneView.getEtData(), areaView.getTvData(), addressView.getEtData(), codeView.getEtData(),
                        getRequestTag(), submitCallback);
            } else if (type == TYPE_EDIT && addressBean != null) {
                HealthApi.getInstance().updateAddress(addressBean.getId(), nameView.getEtData(),
                        phoneView.getEtData(), areaView.getTvData(), addressView.getEtData(), codeView.getEtData(),
                        getRequestTag(), submitCallback);
            }
        }
    }

    /**
     * Deletes only after the user confirms, and only in view mode with an address present.
     * Cancelling does nothing.
     */
    public void onDeleteClick(View view) {
        if (type == TYPE_DELETE && addressBean != null) {
            DialogHelper.showConfirmDialog(R.string.hint_address_delete, R.string.ok, R.string.cancel,
                    true, new DialogHelper.ButtonListener() {

                        @Override
                        public void onPositive() {
                            HealthApi.getInstance().deleteAddress(addressBean.getId(),
                                    getRequestTag(), submitCallback);
                        }

                        @Override
                        public void onNegative() {

                        }

                        @Override
                        public Activity getActivity() {
                            return getHostActivity();
                        }
                    });
        }
    }

    /**
     * Runs the checks in order and shows only the first failing message. A true result from
     * validateEtData, validateTvData or isEtLengthOutOfRange counts as a failure. The name must be
     * 2 to 15 characters and the street address 5 to 60. The postcode must be exactly 6
     * characters, so "12345" fails with the code error.
     */
    private boolean validateInput() {
        if (nameView.validateEtData()) {
            AppUtils.showToast(R.string.hint_address_name);
        } else if (nameView.isEtLengthOutOfRange(2, 15)) {
            AppUtils.showToast(R.string.hint_address_name_length);
        } else if (XmlCharFilter.containsInvalidChars(nameView.getEtData())) {
            AppUtils.showToast(R.string.hint_emoji_contains);
        } else if (phoneView.validateEtData()) {
            AppUtils.showToast(R.string.hint_address_phone);
        } else if (!StringUtils2.isValidPhone(phoneView.getEtData())) {
            AppUtils.showToast(R.string.hint_phone_error);
        } else if (areaView.validateTvData()) {
            AppUtils.showToast(R.string.hint_address_area);
        } else if (addressView.validateEtData()) {
            AppUtils.showToast(R.string.hint_address_empty);
        } else if (addressView.isEtLengthOutOfRange(5, 60)) {
            AppUtils.showToast(R.string.hint_address_length);
        } else if (XmlCharFilter.containsInvalidChars(addressView.getEtData())) {
            AppUtils.showToast(R.string.hint_emoji_contains);
        } else if (codeView.validateEtData()) {
            AppUtils.showToast(R.string.hint_address_code);
        } else if (codeView.getEtData().length() != 6) {
            AppUtils.showToast(R.string.hint_address_code_error);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onResult(Object obj, int code) {
        areaView.setTvData(obj.toString());
    }

    /**
     * Shared by add, update and delete. The loading indicator spans each request.
     */
    private ResponseCallback<ApiStatus> submitCallback = new ResponseCallback<ApiStatus>() {

        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onFinish() {
            dismissLoading();
        }

        @Override
        public void onSuccess(ApiStatus data) {
            // A status that is not successful does nothing, and the user stays on the form. Edit
            // first copies the form into addressBean, broadcasts ADDRESS_REFRESH and returns the
            // updated JSON. Add and delete return RESULT_OK with an empty intent.
            if (data.isSuccess()) {
                Intent intent = new Intent();
                if (type == TYPE_EDIT){
                    addressBean.setName(nameView.getEtData());
                    addressBean.setPhone(phoneView.getEtData());
                    addressBean.setArea(areaView.getTvData());
                    addressBean.setAddress(addressView.getEtData());
                    addressBean.setCode(codeView.getEtData());
                    ServiceEvent.post(ServiceEvent.EventType.ADDRESS_REFRESH);
                    intent.putExtra(EXTRA_CODE_DATA, new Gson().toJson(addressBean));
                }
                getHostActivity().setResult(Activity.RESULT_OK, intent);
                finishActivity();
            }
        }

        @Override
        public void onError(ErrorResult error) {
            AppUtils.showToastText(error.getErrorMessage());
        }
    };

    @Override
    protected void onResultReceived(int requestCode, Intent data) {
        if (requestCode == 3 && data != null) {
            addressBean = JsonUtils.fromJson(data.getStringExtra(EXTRA_CODE_DATA), Address.class);
            if (addressBean != null) {
                hasChanged = true;
                nameView.setTvData(addressBean.getName());
                phoneView.setTvData(addressBean.getPhone());
                areaView.setTvData(addressBean.getArea());
                addressView.setTvData(addressBean.getAddress());
                codeView.setTvData(addressBean.getCode());
            }
        }
    }

    @Override
    public void onCitySelected(String prov, String city, String dist) {
        areaView.setTvData(prov + "  " + city + "  " + dist);
        province = prov;
        this.city = city;
        district = dist;
    }

    @Override
    public void onCancel() {
    }

}
