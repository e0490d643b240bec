/*
 * Shows a web page beneath a search box and a scan button. The search box is made read-only, so
 * tapping it opens a separate search page instead of accepting typed text. The scan button starts
 * the capture screen with request code 7, and onResultReceived opens a detail page for the scanned
 * code.
 */
package com.pelsalio.chealth.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.callback.WebLinkBridge;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.framework.util.StringUtils2;
import com.framework.util.inject.ViewInject;

import framework.aid.Navigator;
import framework.base.BaseWebViewFrag;

public class TabMainMediFrag extends BaseWebViewFrag {

    @ViewInject(id = R.id.btn_scan) private AppCompatImageButton scanButton;
    @ViewInject(id = R.id.et_search) private AppCompatEditText searchEditText;

    @Override protected int getLayoutId() {
        return R.layout.frag_user_medi_found;
    }

    @Override protected boolean isAutoTitleEnabled() {
        return false;
    }

    @Override protected void onInitView(Bundle state) {
        super.onInitView(state);

        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onSearchClick(view);
            }
        });
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onScanClick(view);
            }
        });

        // url comes from the base class. Only a valid URL gets the "Maitian" bridge and is loaded;
        // otherwise a toast reports the error.
        if (StringUtils2.isValidUrl(url)) {
            webView.addJavascriptInterface(new WebLinkBridge(getHostActivity()), "Maitian");
            loadUrl(url);
        } else {
            AppUtils.showToast(R.string.detail_url_error);
        }

        // Removing the key listener stops text entry, while clicks still reach the listener set
        // above.
        searchEditText.setKeyListener(null);
    }

    public void onSearchClick(View view) {
        Bundle bundle = new Bundle();
        // CODE_TYPE is fixed at 2 for this entry point.
        bundle.putInt("CODE_TYPE", 2);
        FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.BOX_MEDI_SEARCH, bundle);
    }

    public void onScanClick(View view) {
        Navigator.openCaptureForResult(this, 7);
    }

    @Override protected void onResultReceived(int requestCode, Intent data) {
        switch (requestCode) {
            case 7:
                // Null data and an empty CODE_RESULT are ignored; otherwise the code is passed on
                // under CODE_MEDI.
                if (data == null) return;

                String code = data.getStringExtra("CODE_RESULT");
                if (!StringUtils2.isEmpty(code)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("CODE_MEDI", code);
                    FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.BOX_MEDI_DETAIL,
                            bundle);
                }
                break;
        }
    }
}
