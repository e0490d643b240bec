/*
 * Web fragment that loads the URL from its arguments after the base setup, registering a
 * WebLinkBridge for page scripts before the load. A URL that fails StringUtils2.isValidUrl shows
 * an error toast and loads nothing.
 */
package framework.base;

import android.os.Bundle;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.callback.WebLinkBridge;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.StringUtils2;

public class UrlShowFrag extends BaseWebViewFrag {

    @Override
    protected int getLayoutId() {
        return R.layout.com_frag_url_show;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (StringUtils2.isValidUrl(url)) {
            webView.addJavascriptInterface(new WebLinkBridge(getHostActivity()), "Maitian");
            loadUrl(url);
        }
        else {
            AppUtils.showToast(R.string.detail_url_error);
        }
    }
}
