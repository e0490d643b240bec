/*
 * Base fragment that hosts a WebView below the title bar, configured by its arguments: a fixed
 * title, a start URL, a share flag and a type flag. onCreate reads the arguments. initData applies
 * the title and share button, then sets up the WebView with two inner clients: PageWebViewClient
 * routes navigations and drives the loading, error and hidden layout states, while
 * FileChooserChromeClient supplies page titles and opens an image picker. The picked file returns
 * through onActivityResult to the callback held by the chrome client, and onDestroy tears the
 * WebView down.
 */
package framework.base;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.BitmapUtils;
import com.framework.util.StringUtils2;
import com.framework.util.UriPathResolver;
import com.framework.util.inject.ViewInject;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseWebViewFrag extends BaseTitleFrag {

    @ViewInject(id = R.id.wv_detail)
    protected WebView webView;

    /**
     * Argument keys read in onCreate for the fixed title, the start URL, the share flag and the
     * type flag.
     */
    public static final String URL_KEY = "CODE_URL";
    public static final String TITLE_KEY = "CODE_TITLE";
    public static final String SHARE_KEY = "CODE_SHARE";
    public static final String TYPE_KEY = "CODE_TYPE";
    /**
     * Page to load or reload. It is set from the arguments, updated by loadUrl and used by the
     * retry click.
     */
    protected String url;

    private String title;
    private boolean shareEnabled;
    private boolean typeFlag;
    private IWXAPI wxApi;

    private static final int THUMB_SIZE = 150;

    /**
     * Set by onReceivedError and cleared by onPageStarted, so that onPageFinished keeps the error
     * layout visible instead of hiding it.
     */
    private boolean hasError;
    private FileChooserChromeClient chromeClient;

    /**
     * Completes a pending file chooser. A result other than OK hands null to whichever callback is
     * waiting so the page's file input is released. An OK result for REQUEST_FILE_CHOOSER turns
     * the picked content URI into a file path and delivers it as a file URI, or as a one-element
     * array for the newer callback. Both callbacks are then cleared so a later pick cannot answer
     * an old request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != getActivity().RESULT_OK) {
            if (chromeClient.filePathCallback != null) {
                chromeClient.filePathCallback.onReceiveValue(null);
                chromeClient.filePathCallback = null;
            }
            if (chromeClient.filePathCallbacks != null) {
                chromeClient.filePathCallbacks.onReceiveValue(null);
                chromeClient.filePathCallbacks = null;
            }
        }
        else if (requestCode == FileChooserChromeClient.REQUEST_FILE_CHOOSER) {
            if (chromeClient.filePathCallback != null) {
                Uri selectedImage = intent == null ? null : intent.getData();
                if (selectedImage != null) {
                    String filePath = UriPathResolver.getPath(AppUtils.getAppContext(), selectedImage);
                    chromeClient.filePathCallback.onReceiveValue(Uri.fromFile(new File(filePath)));
                } else {
                    chromeClient.filePathCallback.onReceiveValue(null);
                }
            }
            if (chromeClient.filePathCallbacks != null) {
                Uri selectedImage = intent == null ? null : intent.getData();
                if (selectedImage != null) {
                    String filePath = UriPathResolver.getPath(AppUtils.getAppContext(), selectedImage);
                    Uri uri = Uri.fromFile(new File(filePath));
                    chromeClient.filePathCallbacks.onReceiveValue(new Uri[]{uri});
                } else {
                    chromeClient.filePathCallbacks.onReceiveValue(null);
                }
            }
            chromeClient.filePathCallback = null;
            chromeClient.filePathCallbacks = null;
        }
    }

    /**
     * Without a Bundle the fields keep their Java defaults: null title and URL, and both flags
     * false. With a Bundle, a missing title or URL becomes an empty string.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(TITLE_KEY, "");
            url = bundle.getString(URL_KEY, "");
            shareEnabled = bundle.getBoolean(SHARE_KEY, false);
            typeFlag = bundle.getBoolean(TYPE_KEY, false);
        }
    }

    /**
     * A non-empty fixed title overrides the one BaseTitleFrag set, and the share button replaces
     * any right listener installed there.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        }
        if (shareEnabled) {
            actionBar.setRightListener(WebFragShareListener.create(this));
            actionBar.setRightView(R.drawable.ic_share);
        }
        setupWebView();
    }

    /**
     * Shares the WebView's current page to WeChat: type 0 goes to a chat session and any other
     * value to the timeline. A toast is shown instead when no page URL is loaded or WeChat is not
     * installed. The API object is created on the first share and then reused.
     */
    void shareTo(int type) {
        if (TextUtils.isEmpty(webView.getUrl())) {
            AppUtils.showToastText("没有获取到相应的数据!");
            return;
        }
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getHostActivity(), "YOUR_WX_APP_ID", true);
        }
        if (wxApi.isWXAppInstalled()) {
            // The logo is scaled to a THUMB_SIZE square of 150 by 150 pixels. The full-size bitmap
            // is recycled at once because only the scaled copy is sent.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            thumb.recycle();
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = typeFlag ? webView.getUrl() + "&type=1" : webView.getUrl();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "sampleTitle";
            msg.description = "sampleDescription";
            msg.thumbData = BitmapUtils.bitmapToPngBytes(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } else {
            AppUtils.showToastText("未安装微信");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    /**
     * Subclasses return false to keep the page title and the loading text out of the title bar; a
     * fixed title from the arguments has the same effect.
     */
    protected boolean isAutoTitleEnabled() {
        return true;
    }

    /**
     * Pages get JavaScript, DOM storage and wide-viewport scaling, the cache mode loads from the
     * network, and zoom is off. The chrome client is kept in a field because onActivityResult
     * answers its pending callbacks.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        chromeClient = new FileChooserChromeClient();
        webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(new PageWebViewClient());
    }

    /**
     * Goes back one page while the WebView has history, and leaves through BaseTitleFrag only when
     * there is none.
     */
    @Override
    public void onLeftClick() {
        if (canGoBack()) {
            goBackInWebView();
        }
        else {
            super.onLeftClick();
        }
    }

    /**
     * Does nothing once the WebView has been released. Otherwise it logs the URL and remembers it,
     * so a retry reloads the latest page.
     */
    protected void loadUrl(String url) {
        if (webView != null) {
            KLog.i(url);
            webView.loadUrl(url);
            this.url = url;
        }
    }

    private void showLoadError() {
        showEmptyLayout(AppUtils.getString(R.string.net_url_load_err), R.drawable.net_err, "重新加载");
    }

    @Override
    protected void onEmptyLayoutClick(View v) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    private void goBackInWebView() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * Hides the WebView and removes its child views before destroying it, then clears the field so
     * that loadUrl, canGoBack and goBackInWebView become no-ops.
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Handles every navigation itself and returns true. tel: links open the dialer, WeChat pay
     * links open the external app with a toast if it is missing, and all other URLs load in this
     * WebView with a fixed Referer header.
     */
    private class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            KLog.i(url);
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            else if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUtils.showToastText("未安装微信");
                }
            }
            else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Referer", "https://pay.guahao.com/");
                view.loadUrl(url, map);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        /**
         * Each load starts in the loading state and clears any earlier error. The bar shows the
         * loading text only when no fixed title was given.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            setLayoutState(LayoutState.loading);
            hasError = false;
            if (isAutoTitleEnabled() && TextUtils.isEmpty(title)) {
                actionBar.setTitle(R.string.loading);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hasError = true;
            showLoadError();
        }

        /**
         * Hides the layout only if no error arrived during this load. Without a fixed title, a
         * page title that equals StringUtils2.stripScheme of the URL, ignoring case, is blanked
         * rather than shown.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!hasError) {
                setLayoutState(LayoutState.hide);
            }
            if (isAutoTitleEnabled() && TextUtils.isEmpty(title)) {
                String curUrl = StringUtils2.stripScheme(url);
                if (curUrl.equalsIgnoreCase(view.getTitle())) {
                    actionBar.setTitle("");
                }
                else {
                    KLog.i(view.getTitle());
                    actionBar.setTitle(view.getTitle());
                }
            }
        }
    }

    private class FileChooserChromeClient extends WebChromeClient {
        static final int REQUEST_FILE_CHOOSER = 1;
        ValueCallback filePathCallback;
        ValueCallback<Uri[]> filePathCallbacks;

        /**
         * A non-empty page title replaces the bar title only while the fragment is attached, no
         * fixed title was given and isAutoTitleEnabled returns true.
         */
        @Override
        public void onReceivedTitle(WebView view, String titleStr) {
            super.onReceivedTitle(view, titleStr);
            if (titleStr != null && titleStr.length() > 0 && getActivity() != null) {
                if (isAutoTitleEnabled() && TextUtils.isEmpty(title)) {
                    actionBar.setTitle(titleStr);
                }
            }
        }

        /**
         * Stores the callback for onActivityResult and launches a system chooser limited to
         * openable images. Returning true tells the WebView that the callback will be answered
         * later.
         */
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            filePathCallbacks = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "File Chooser"),
                    FileChooserChromeClient.REQUEST_FILE_CHOOSER);

            return true;
        }
    }
}
