/*
 * Shows medicine-taking statistics in a web view for the user's device. onInitView, a tap on the
 * empty layout and onComplete all request the medicine device list with trendCallback. For a
 * non-empty result, the first entry's code goes to onFailed, which loads the statistics URL for
 * that code, and the whole list is handed to the host when it is a BoxAty. An empty list or an
 * error shows the empty layout with a reload action.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import android.os.Bundle;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.api2.ApiClient;
import com.pelsalio.chealth.callback.ResultCallback;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.activity.BoxAty;
import com.pelsalio.chealth.ui.service.ServiceEvent;
import com.framework.bean.MediUser;
import com.framework.util.JsonUtils;
import com.google.gson.reflect.TypeToken;

import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.ABaseAty;
import framework.base.ABaseFrag;
import framework.base.BaseWebViewFrag;

import java.util.List;

/**
 * 服药设备日服药详情
 */
public class BoxTabTrendFrag extends BaseWebViewFrag implements ResultCallback {

    @Override
    protected void onInitView(Bundle args) {
        super.onInitView(args);
        // Hidden until a fetch comes back empty or fails.
        layoutEmpty.setVisibility(View.GONE);
        //获取用户绑定的设备编号
        HealthApi.getInstance().fetchMedicines(getRequestTag(), trendCallback);
    }
    
    protected ResponseCallback<String> trendCallback = new ResponseCallback<String>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String data) {
            // A null parse result is handled like an empty list.
            List<MediUser> datas = JsonUtils.fromJson(data,
                    new TypeToken<List<MediUser>>() {
                    });
            if (datas == null || datas.isEmpty()) {
                showEmptyLayout(AppUtils.getString(R.string.box_no_trend),
                        R.drawable.medi_ic_empty, "重新加载");
            } else {
                //有数据走当前流程
                onFailed(datas.get(0).getCode());

                // Only the first device's statistics are loaded, but the full list still goes to a
                // BoxAty host.
                ABaseAty aty = (ABaseAty) getHostActivity();
                if (aty != null && aty instanceof BoxAty) {
                    ((BoxAty) aty).setTrendList(datas);
                }
            }
        }

        @Override
        public void onError(ErrorResult error) {
            showEmptyLayout(AppUtils.getString(R.string.box_no_trend),
                    R.drawable.medi_ic_empty, "重新加载");
        }

        @Override
        public void onFinish() {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.frag_comm_trend;
    }

    @Override
    protected void onEmptyLayoutClick(View view) {
        // Switch to the loading state, then refetch through the same callback.
        setLoadState(ABaseFrag.LoadState.loading);
        HealthApi.getInstance().fetchMedicines(getRequestTag(), trendCallback);
    }

    @Override
    public void onFailed(String deviceId) {
        loadUrl(ApiClient.getStatUrl(deviceId));
    }

    @Override
    public void onComplete() {
        //获取用户绑定的设备编号
        HealthApi.getInstance().fetchMedicines(getRequestTag(), trendCallback);
    }

    @Override
    protected void onEvent(ServiceEvent event) {
        if (event.getType() == ServiceEvent.EventType.BLE_BOX_MEDI_REMIND_UPDTAE) {
            //服药提醒有更新，需要更新统计数据
            onComplete();
        }
    }

}
