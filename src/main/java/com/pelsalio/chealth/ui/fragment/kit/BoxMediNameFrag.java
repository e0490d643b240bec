/*
 * Lists the reminders stored in the local remind DAO, under a header with a read-only search field
 * and a scan button. Tapping a reminder returns it to the host as JSON. The search field opens the
 * medicine search page with request code 11, and the scan button opens the capture screen with
 * request code 7. onResultReceived matches those codes: a picked name is forwarded to the host,
 * and a scanned code is looked up over the network and posted as a service event.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.Medi;
import com.pelsalio.chealth.bean.MediRemind;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.service.ServiceEvent;
import com.framework.util.StringUtils2;
import com.google.gson.Gson;

import framework.aid.Navigator;
import framework.android.client.AppClient;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.ABaseAdapter;
import framework.base.BaseListLocalFm;
import framework.base.IvTitleAdapter;

import java.util.List;

public class BoxMediNameFrag extends BaseListLocalFm<MediRemind> {
    public static final String EXTRA_IS_REMIND = "IS_REMIND";
    public static final String EXTRA_REMIND = "REMIND";

    private AppCompatEditText searchEdit;
    private AppCompatImageButton scanButton;

    @Override
    protected ABaseAdapter createAdapter() {
        // startLoad only builds an empty IvTitleAdapter for MediRemind rows.
        return startLoad();
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean isLoadMoreDisabled() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The header goes in before super.onActivityCreated, ahead of any adapter the base setup
        // attaches, because older Android versions reject addHeaderView after setAdapter.
        listView.addHeaderView(createHeaderView());
        super.onActivityCreated(savedInstanceState);
    }

    private View createHeaderView() {
        View rootView = LayoutInflater.from(getHostActivity()).inflate(R.layout.list_header_medi, null);
        searchEdit = rootView.findViewById(R.id.et_search);
        scanButton = rootView.findViewById(R.id.btn_scan);

        // The field still takes clicks, so a tap opens the search page instead of letting the user
        // type here.
        searchEdit.setKeyListener(null); // 禁用键盘弹出
        searchEdit.setOnClickListener(MediNameOtherClickListener.create(this));
        scanButton.setOnClickListener(MediNameClickListener.create(this));

        return rootView;
    }

    static void onOtherClick(BoxMediNameFrag frag, View view) {
        // Request code 11 is matched in onResultReceived, which forwards the chosen MEDI_NAME to
        // the host.
        FragContainerAty.startPageFromFragment(frag, FragRoute.BOX_MEDI_SEARCH, 11);
    }

    static void onScanClick(BoxMediNameFrag frag, View view) {
        // Request code 7 is matched in onResultReceived, which looks up the CODE_RESULT string
        // through searchMediByCode.
        Navigator.openCaptureForResult(frag, 7);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        // Going through parent.getAdapter() keeps the header offset in the position; the header
        // row itself was added without data, so tapping it yields null and is ignored.
        MediRemind item = (MediRemind) parent.getAdapter().getItem(i);
        if (item != null) {
            // The reminder is reset to status 0 and returned as Gson JSON under REMIND, with
            // IS_REMIND true, before the page closes.
            item.setStatus(0);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_IS_REMIND, true);
            intent.putExtra(EXTRA_REMIND, new Gson().toJson(item));
            getHostActivity().setResult(Activity.RESULT_OK, intent);
            onLeftClick();
        }
    }

    protected IvTitleAdapter<MediRemind> startLoad() {
        return new IvTitleAdapter<>(getHostActivity());
    }

    @Override
    protected void onResultReceived(int requestCode, Intent intent) {
        // Both branches need a non-null intent; a scan result with an empty code is ignored.
        if (requestCode == 7 && intent != null) { // 扫码结果
            String rst = intent.getStringExtra("CODE_RESULT");
            if (!StringUtils2.isEmpty(rst)) {
                searchMediByCode(rst);
            }
        } else if (requestCode == 11 && intent != null) { // 药物搜索结果
            // Only MEDI_NAME is copied into a new intent, so other extras from the search page are
            // not passed on.
            Intent data = new Intent();
            data.putExtra("MEDI_NAME", intent.getStringExtra("MEDI_NAME"));
            getHostActivity().setResult(Activity.RESULT_OK, data);
            onLeftClick();
        }
    }

    @Override
    protected List<MediRemind> loadLocalData() {
        // Returns every stored reminder from the remind DAO.
        return AppClient.getInstance().getRemindDao().queryAll();
    }

    /**
     * 根据扫码结果查询药物信息
     *
     * @param code 编码
     */
    private void searchMediByCode(String code) {
        HealthApi.getInstance().fetchMedicine(code, getRequestTag(), new ResponseCallback<Medi>() {
            @Override
            public void onSuccess(Medi result) {
                // A medicine with an empty code counts as a failure; on success the Medi goes out
                // as a MEDI_SCAN_SET service event, not as an activity result.
                if (!StringUtils2.isEmpty(result.getCode())) {
                    ServiceEvent.post(ServiceEvent.EventType.MEDI_SCAN_SET, result);
                    onLeftClick();

                } else {
                    AppUtils.showToastText("药物信息获取失败");
                }
            }

            @Override
            public void onStart() {
                // onStart and onFinish wrap the request in the loading dialog.
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onError(ErrorResult error) {
                AppUtils.showToastText(error.getErrorMessage());
            }
        });
    }
}
