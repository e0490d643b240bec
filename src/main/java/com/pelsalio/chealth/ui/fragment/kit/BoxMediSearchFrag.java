/*
 * Searches medicines by name over the network, one page at a time, and acts on the tapped result
 * according to the CODE_TYPE argument. Nothing loads until the keyboard search action passes
 * checkInput; that resets pageIndex to 1 and calls loadFromServer. Any text edit cancels pending
 * requests and empties the list. With code type 2, a tapped item opens its URL page and an empty
 * result offers no action. With any other type, a tapped item is returned to the host, and an
 * empty result leads to the add page, whose MEDI_NAME result is forwarded the same way.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.BaseList;
import com.pelsalio.chealth.bean.Medi;
import com.pelsalio.chealth.bean.MediList;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.framework.util.JsonUtils;
import com.framework.util.StringUtils2;
import com.framework.util.XmlCharFilter;
import com.framework.util.inject.ViewInject;
import com.google.gson.Gson;

import framework.aid.AppContext;
import framework.base.ABaseAdapter;
import framework.base.ABaseFrag;
import framework.base.BaseListNetFm;
import framework.base.IvTitleAdapter;

import java.io.Serializable;

public class BoxMediSearchFrag extends BaseListNetFm<Medi> implements TextView.OnEditorActionListener {
    /**
     * Argument key: 2 selects the view-only mode, and any other value, including the default 1,
     * selects the pick-and-return mode.
     */
    public static final String EXTRA_CODE_TYPE = "CODE_TYPE";

    @ViewInject(id = R.id.et_search)
    private AppCompatEditText searchEdit;
    @ViewInject(id = R.id.btn_scan)
    private AppCompatImageButton scanButton;
    @ViewInject(id = R.id.tv_cancel)
    private AppCompatTextView cancelView;

    private int codeType;

    @Override
    protected BaseList parseCache(Serializable localData) {
        return castMediList(localData);
    }

    @Override
    protected BaseList parseResponse(String response) {
        return startLoad(response);
    }

    @Override
    protected ABaseAdapter createAdapter() {
        return createMediAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        codeType = getArguments().getInt(EXTRA_CODE_TYPE, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_medi_search;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Hides the load indicator, because nothing is fetched until the user submits a search.
        setLoadState(ABaseFrag.LoadState.hide);
        initViews();
        AppUtils.showKeyboard(searchEdit);
    }

    private void initViews() {
        cancelView.setOnClickListener(MediSearchClickListener.create(this));
        scanButton.setVisibility(View.GONE);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 请求中清空数据
                AppContext.getInstance().cancelPendingRequests(getCacheKeyPrefix());
                adapter.setFooterType(ABaseAdapter.TYPE_NONE);
                adapter.clear();
                finishLoad();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEdit.requestFocus();
        searchEdit.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every action id is consumed by returning true, but only IME_ACTION_SEARCH searches; it
        // restarts at page 1 so a new query never continues an older query's paging.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                if (checkInput()) {
                    AppUtils.showKeyboard(searchEdit);
                    setLoadState(ABaseFrag.LoadState.loading);
                    pageIndex = 1;
                    loadFromServer();
                }
                break;
        }
        return true;
    }

    protected boolean checkInput() {
        // The key is trimmed, so input of only spaces counts as empty; text that XmlCharFilter
        // flags gets the emoji hint instead.
        String key = searchEdit.getText().toString().trim();
        boolean legal = false;
        if (StringUtils2.isEmpty(key)) {
            AppUtils.showToastText("请输入药名");
        } else if(XmlCharFilter.containsInvalidChars(key)) {
            AppUtils.showToast(R.string.hint_emoji_contains);
        } else {
            legal = true;
        }
        return legal;
    }

    @Override
    public void onRefresh() {
        // Refresh only ends the load state and sends no request.
        finishLoad();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        Medi item = adapter.getItem(i);
        if (item != null) {
            // Mode 2 opens the medicine's URL page titled with its name and keeps this page open;
            // other modes return the item as Gson JSON under MEDI_NAME and close this page.
            if (codeType == 2) {
                Bundle arg = new Bundle();
                arg.putString("CODE_TITLE", item.getName());
                arg.putString("CODE_URL", item.getUrl());
                FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.APP_URL_SHOW, arg);
            } else {
                Intent intent = new Intent();
                intent.putExtra("MEDI_NAME", new Gson().toJson(item));
                getHostActivity().setResult(Activity.RESULT_OK, intent);
                onLeftClick();
            }
        }
    }

    static void onSearchClick(BoxMediSearchFrag frag, View view) {
        // Leaves the page without setting a result.
        frag.onLeftClick();
    }

    protected IvTitleAdapter<Medi> createMediAdapter() {
        return new IvTitleAdapter<>(getHostActivity());
    }

    @Override
    protected void loadFromServer() {
        // An empty trimmed name sends nothing, so a page load after the field is cleared makes no
        // request; replies go to the inherited callback.
        String name = searchEdit.getText().toString().trim();
        if (!StringUtils2.isEmpty(name)) {
            HealthApi.getInstance().searchMedicine(name, pageIndex, getRequestTag(), callback);
        }
    }

    @Override
    protected String getCacheKeyPrefix() {
        // The page number is part of the prefix (TAG_MEDI_LIST_2_ for page 2), so each page gets a
        // different key.
        return "TAG_MEDI_LIST_" + pageIndex + "_";
    }

    protected MediList startLoad(String response) {
        // Parses the raw response into a MediList with JsonUtils.
        return JsonUtils.fromJson(response, MediList.class);
    }

    protected MediList castMediList(Serializable obj) {
        // A cached object that is not a MediList makes this cast throw ClassCastException.
        return (MediList) obj;
    }

    @Override
    protected void showNoData() {
        String name = searchEdit.getText().toString().trim();
        // Both modes show the not-found message formatted with the searched name; only the action
        // text differs, and only the non-2 mode acts on it in onEmptyLayoutClick.
        if (codeType == 2) {
            showEmptyLayout(AppUtils.formatString(R.string.medi_search_empty, name), R.drawable.medi_ic_empty, "暂无该药物信息");
        } else {
            showEmptyLayout(AppUtils.formatString(R.string.medi_search_empty, name), R.drawable.medi_ic_empty, "直接添加");
        }
    }

    @Override
    protected void onEmptyLayoutClick(View view) {
        if (codeType != 2) {
            String name = searchEdit.getText().toString().trim();
            Bundle bundle = new Bundle();
            bundle.putString("MEDI_NAME", name);
            // The typed name prefills the add page, and request code 11 brings its result back to
            // onResultReceived.
            FragContainerAty.startPageFromFragmentWithArgs(this, FragRoute.BOX_MEDI_ADD, 11, bundle);
        }
    }

    @Override
    protected void onResultReceived(int requestCode, Intent intent) {
        if (requestCode == 11 && intent != null) { // 添加自定义药品
            Intent data = new Intent();
            // The added medicine's MEDI_NAME goes to the host unchanged, so the search ends as if
            // that item had been picked.
            data.putExtra("MEDI_NAME", intent.getStringExtra("MEDI_NAME"));
            getHostActivity().setResult(Activity.RESULT_OK, data);
            onLeftClick();
        }
    }
}
