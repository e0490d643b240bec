/*
 * Shows a web page in a tab, together with a four-cell shortcut grid and a vip icon. Setup
 * registers a JavaScript bridge named "Maitian". Each of its three calls opens login when the page
 * passes true; when it passes false, the calls open a search page, the scanner or a URL page.
 * onConfirm rebuilds the page URL from the current login state and reloads it, once at setup and
 * again whenever ConfirmCallback fires it. A scan started here comes back through onResultReceived
 * with request code 7 and opens a detail page for the scanned code.
 */
package com.pelsalio.chealth.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.GuaHaoModelAdapter;
import com.pelsalio.chealth.bean.GuaHao;
import com.pelsalio.chealth.callback.ConfirmCallback;
import com.pelsalio.chealth.callback.JsCallback;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.api2.ApiClient;
import com.pelsalio.chealth.page.PageLauncher;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.framework.util.StringUtils2;
import com.framework.util.inject.ViewInject;
import com.framework.widget.NoScrollGridView;

import framework.aid.CWHelper;
import framework.aid.Navigator;
import framework.base.BaseWebViewFrag;

import java.util.ArrayList;
import java.util.List;

public class TabMainMediFm extends BaseWebViewFrag implements ConfirmCallback {

    @ViewInject(id = R.id.iv_vip) private AppCompatImageView vipImageView;
    @ViewInject(id = R.id.gv_guahao) private NoScrollGridView guaHaoGridView;

    @Override protected int getLayoutId() {
        return R.layout.fm_main_medi;
    }

    @Override protected boolean isAutoTitleEnabled() {
        return false;
    }

    @Override protected void onInitView(Bundle state) {
        super.onInitView(state);

        actionBar.setTitle(R.string.tab_main_medi);
        actionBar.setLeftItemShow(false);
        vipImageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onVipClick(view);
            }
        });

        webView.addJavascriptInterface(new JsCallback() {
            @Override @JavascriptInterface public void jstofl(boolean b, String orgName) {
                if (b) {
                    Navigator.openLogin(getHostActivity());
                } else {
                    Bundle bundle = new Bundle();
                    // The org name from the page is sent under CODE_URL, the same key that openUrl
                    // uses for real URLs.
                    bundle.putString("CODE_URL", orgName);
                    FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.APP_MEDI_SEARCH,
                            bundle);
                }
            }

            @Override @JavascriptInterface public void jstosm(boolean b, String orgName) {
                if (b) {
                    Navigator.openLogin(getHostActivity());
                } else {
                    // Request code 7 is the value that onResultReceived checks for scan results.
                    Navigator.openCaptureForResult(TabMainMediFm.this, 7);
                }
            }

            @Override @JavascriptInterface public void jstowz(boolean b, String url) {
                if (b) {
                    Navigator.openLogin(getHostActivity());
                } else {
                    openUrl(url);
                }
            }
        }, "Maitian");
        // The bridge must already be added when the page loads, because addJavascriptInterface
        // takes effect only on the next load.
        onConfirm();
        initGuaHaoGrid();
    }

    private void openUrl(String url) {
        // An invalid URL only shows a toast and opens nothing.
        if (!StringUtils2.isValidUrl(url)) {
            AppUtils.showToastText("链接打开失败");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("CODE_URL", url);
        FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.APP_URL_SHOW, bundle);
    }

    @Override protected void onResultReceived(int requestCode, Intent data) {
        switch (requestCode) {
            case 7:
                // Null data and an empty CODE_RESULT are both ignored, so no detail page opens.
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

    @Override public void onConfirm() {
        this.url = ApiClient.getXywyUserUrl(CWHelper.getInstance().isLoggedIn());
        loadUrl(this.url);
    }

    private void initGuaHaoGrid() {
        final GuaHaoModelAdapter adapter = new GuaHaoModelAdapter(getHostActivity());
        guaHaoGridView.setAdapter(adapter);
        guaHaoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int i, long id) {
                // Maps the grid position to a page number. Position 0 opens page 1. Positions 1, 2
                // and 3 are first shifted by 2 to 3, 4 and 5, then increased by one, so they open
                // 4, 5 and 6.
                int model = i;
                if (i == 1 || i == 2 || i == 3) {
                    model += 2;
                }
                PageLauncher.open(getHostActivity(), model + 1);
            }
        });

        List<GuaHao> items = new ArrayList<>();
        // Four empty GuaHao items give the grid four cells; clicks use only the position, never
        // the item.
        for (int i = 0; i < 4; i++) {
            items.add(new GuaHao());
        }
        adapter.addAll(items);
    }

    public void onVipClick(View view) {
        PageLauncher.open(getHostActivity(), 10);
    }
}
