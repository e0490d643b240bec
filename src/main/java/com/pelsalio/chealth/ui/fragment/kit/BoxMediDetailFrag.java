/*
 * Shows one medicine looked up by the code passed in the arguments. onCreate reads the code and a
 * type flag. initData shows an error state for an empty code, or starts the fetch, whose callback
 * moves the layout through loading, hidden or error. Once data arrives, showMedi fills the title,
 * subtitle and icon and makes the row clickable. onMediClick uses the type to choose between
 * opening the medicine's web page and posting the medicine as a scan result.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.Medi;
import com.pelsalio.chealth.helper.ImageLoader;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.service.ServiceEvent;
import com.framework.util.StringUtils2;
import com.framework.util.inject.ViewInject;

import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.ABaseFrag;
import framework.base.BaseTitleFrag;

public class BoxMediDetailFrag extends BaseTitleFrag {
    public static final String EXTRA_MEDI_CODE = "CODE_MEDI";
    public static final String EXTRA_TYPE = "CODE_TYPE";
    private String mediCode;
    /**
     * Package-private so the static onMediClick can read it; 0 opens the web page, 1 returns a
     * scan result, and any other value makes a tap do nothing.
     */
    int type;

    @ViewInject(id = R.id.lin_medi)
    private LinearLayout mediLayout;
    @ViewInject(id = R.id.iv_title)
    private AppCompatImageView iconView;
    @ViewInject(id = R.id.tv_title)
    private AppCompatTextView titleView;
    @ViewInject(id = R.id.tv_subtitle)
    private AppCompatTextView subtitleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to an empty string, so a missing code leads to the error state in initData.
        this.mediCode = getArguments().getString(EXTRA_MEDI_CODE, "");
        this.type = getArguments().getInt(EXTRA_TYPE, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_medi_detail;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (StringUtils2.isEmpty(mediCode)) {
            setLayoutState(ABaseFrag.LayoutState.error_data);
        } else {
            // loadMedicine performs the fetch for mediCode.
            loadMedicine();
        }
    }

    private void loadMedicine() {
        HealthApi.getInstance().fetchMedicine(mediCode, getRequestTag(), new ResponseCallback<Medi>() {
            @Override
            public void onStart() {
                setLayoutState(ABaseFrag.LayoutState.loading);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Medi data) {
                setLayoutState(ABaseFrag.LayoutState.hide);
                showMedi(data);
            }

            @Override
            public void onError(ErrorResult error) {
                // The server's error message is shown inside the error layout.
                setLayoutState(ABaseFrag.LayoutState.error_data, error.getErrorMessage());
            }
        });
    }

    private void showMedi(Medi medi) {
        // A null result leaves the layout hidden with empty views and no click listener.
        if (medi != null) {
            actionBar.setTitle(medi.getName());
            titleView.setText(medi.getName());
            subtitleView.setText(medi.getSubtitle());
            ImageLoader.loadImage(iconView, medi.getPic());
            mediLayout.setOnClickListener(MediDetailClickListener.create(this, medi));
        }
    }

    static void onMediClick(BoxMediDetailFrag frag, Medi medi, View view) {
        if (frag.type == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("CODE_TITLE", medi.getName());
            bundle.putString("CODE_URL", medi.getUrl());
            FragContainerAty.startPageWithArgs(frag.getHostActivity(), FragRoute.APP_URL_SHOW, bundle);
        } else if (frag.type == 1) {
            // Type 1 hands the medicine to listeners of MEDI_SCAN_SET and closes the screen
            // instead of opening a page.
            ServiceEvent.post(ServiceEvent.EventType.MEDI_SCAN_SET, medi);
            frag.finishActivity();
        }
    }

}
