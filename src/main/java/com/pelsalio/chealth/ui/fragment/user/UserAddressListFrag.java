/*
 * Lists the user's delivery addresses from HealthApi, parsing the returned JSON array into an
 * AddressList. The header button, onSubmitClick and the empty-layout action all open the detail
 * page in add mode with request code 2. Tapping an item either returns that address as JSON
 * (select mode) or opens the detail page in view/delete mode, also with code 2. Any result for
 * code 2 clears the list and reloads it. An ADDRESS_REFRESH event, which the detail page posts
 * after an edit, also reloads it.
 */
package com.pelsalio.chealth.ui.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.UserAddressAdapter;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.Address;
import com.pelsalio.chealth.bean.AddressList;
import com.pelsalio.chealth.bean.BaseList;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.service.ServiceEvent;
import com.framework.util.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import framework.base.ABaseAdapter;
import framework.base.ABaseFrag;
import framework.base.BaseListSingleFrag;

import java.util.List;

/**
 * 用户地址列表页
 */
public class UserAddressListFrag extends BaseListSingleFrag<Address> {
    /**
     * SELECT is a boolean argument that turns on select mode. DATA is the result extra holding the
     * chosen address as Gson JSON.
     */
    public static final String EXTRA_CODE_SELECT = "CODE_SELECT";
    public static final String EXTRA_CODE_DATA = "CODE_DATA";

    /**
     * Attached to the add button inside the header.
     */
    private View.OnClickListener addClickListener = AddressListClickListener.create(this);

    /**
     * Uses request code 2, like every other way this list opens the detail page, so
     * onResultReceived reloads after any of them.
     */
    public void onSubmitClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt(UserAddressDetailFrag.EXTRA_CODE_TYPE, UserAddressDetailFrag.TYPE_ADD);
        FragContainerAty.startPageFromFragmentWithArgs(this, FragRoute.USER_ADDRESS_DETAIL, 2, bundle);
    }
    private AppCompatButton addButton;
    /**
     * Defaults to false when the argument is absent.
     */
    private boolean selectMode;//选择模式标志

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectMode = getArguments().getBoolean(EXTRA_CODE_SELECT, false);
    }

    @Override
    protected BaseList fetchList(String data) {
        return startLoad(data);
    }

    /**
     * Parses the response as a JSON array of Address and wraps the list for the base class.
     */
    protected AddressList startLoad(String data) {
        List<Address> list = JsonUtils.fromJson(data, new TypeToken<List<Address>>() {
        });
        return new AddressList(list);
    }

    @Override
    protected void requestData() {
        HealthApi.getInstance().fetchAddressList(getRequestTag(), callback);
    }

    @Override
    protected ABaseAdapter createAdapter() {
        return setupList();
    }

    protected UserAddressAdapter setupList() {
        return new UserAddressAdapter(getHostActivity());
    }

    @Override
    protected View createHeaderView() {
        View header = LayoutInflater.from(getHostActivity()).inflate(
                R.layout.lay_user_address_add, null);
        addButton = findView(header, R.id.btn_add);
        addButton.setOnClickListener(addClickListener);
        return header;
    }

    @Override
    protected void showEmpty() {
        showEmptyLayout("您还没有添加收货地址", R.drawable.address_ic_empty, "马上添加");
    }

    @Override
    protected void onEmptyLayoutClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt(UserAddressDetailFrag.EXTRA_CODE_TYPE, UserAddressDetailFrag.TYPE_ADD);
        FragContainerAty.startPageFromFragmentWithArgs(UserAddressListFrag.this,
                FragRoute.USER_ADDRESS_DETAIL, 2, bundle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Address address = (Address) parent.getAdapter().getItem(position);
        if (address != null) {
            if (selectMode) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CODE_DATA, new Gson().toJson(address));
                getHostActivity().setResult(Activity.RESULT_OK, intent);
                finishActivity();
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt(UserAddressDetailFrag.EXTRA_CODE_TYPE,
                        UserAddressDetailFrag.TYPE_DELETE);
                bundle.putString(UserAddressDetailFrag.EXTRA_CODE_DATA, new Gson().toJson(address));
                FragContainerAty.startPageFromFragmentWithArgs(UserAddressListFrag.this,
                        FragRoute.USER_ADDRESS_DETAIL, 2, bundle);
            }
        }
    }

    @Override
    public void onEventMainThread(ServiceEvent event) {
        super.onEventMainThread(event);
        if (event.getType() == ServiceEvent.EventType.ADDRESS_REFRESH) {
            requestData();
        }
    }

    @Override
    protected void onResultReceived(int requestCode, Intent data) {
        // Reloads for every code-2 return, even without data or RESULT_OK, clearing the adapter
        // first so old rows do not remain while loading.
        if (requestCode == 2) {
            adapter.clear();
            setLayoutState(ABaseFrag.LayoutState.loading);
            requestData();
        }
    }

}
