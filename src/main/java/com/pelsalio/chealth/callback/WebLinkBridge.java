/*
 * Exposes a method that page JavaScript can call to open a link. When the URL passes
 * StringUtils2.isUrl and an activity is held, the URL goes in a Bundle under "CODE_URL" to the
 * APP_URL_SHOW page. Otherwise a failure toast is shown.
 */
package com.pelsalio.chealth.callback;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.framework.util.StringUtils2;

public class WebLinkBridge {
    private Activity activity;

    public WebLinkBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void jstoLink(String url) {
        if (StringUtils2.isUrl(url) && activity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("CODE_URL", url);
            FragContainerAty.startPageWithArgs(activity, FragRoute.APP_URL_SHOW, bundle);
        } else {
            AppUtils.showToastText("链接打开失败");
        }
    }
}
