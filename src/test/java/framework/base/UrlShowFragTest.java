/*
 * Opens the web page route inside a new FragContainerAty through startPageWithArgs and Pages.open,
 * then drives its WebView through Robolectric's shadow. Every case calls open() first, because it
 * sets page and web and passes the URL and the share flag as the CODE_URL and CODE_SHARE
 * arguments. The cases call the WebViewClient and WebChromeClient methods directly and read back
 * started intents, toasts, dialogs and the last loaded URL.
 */
package framework.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.callback.WebLinkBridge;
import com.pelsalio.chealth.stub.Pages;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/** The web page (route 28): links, title, back, share, the "Maitian" bridge, the image chooser. */
@RunWith(RobolectricTestRunner.class)
public class UrlShowFragTest {

    private FragContainerAty page;
    private WebView web;

    private void open(String url, boolean share) {
        // This first activity only sends the intent; the page under test is the activity started
        // from it.
        Activity from = Robolectric.buildActivity(FragContainerAty.class).setup().get();
        Bundle args = new Bundle();
        args.putString("CODE_URL", url);
        args.putBoolean("CODE_SHARE", share);
        FragContainerAty.startPageWithArgs(from, FragRoute.APP_URL_SHOW, args);
        page = Pages.open(shadowOf(from).getNextStartedActivity());
        web = page.findViewById(R.id.wv_detail);
    }

    private String title() {
        return ((TextView) page.findViewById(R.id.tv_bar_title)).getText().toString();
    }

    @Test
    public void aValidUrlLoadsAndTheClientRoutesLinksAndTheTitleFollowsThePage() {
        open("http://127.0.0.1/help/index.html", false);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://127.0.0.1/help/index.html", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());

        WebViewClient client = shadow.getWebViewClient();
        // A tel: link is handled by the client (it returns true) and becomes a dial intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4008001234"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        // A weixin: link is handed to the system as a view intent.
        client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx1");
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=wx1", pay.getDataString());
        // Without WeChat installed the pay link only says so.
        shadowOf(page.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx1");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        shadowOf(page.getApplication()).checkActivities(false);
        // A plain http link loads in the same WebView and carries a fixed Referer header.
        client.shouldOverrideUrlLoading(web, "http://127.0.0.1/help/2.html");
        assertEquals("http://127.0.0.1/help/2.html", shadow.getLastLoadedUrl());
        assertEquals("https://pay.guahao.com/", shadow.getLastAdditionalHttpHeaders().get("Referer"));

        boolean[] cancelled = new boolean[1];
        // The handler only records cancel, and an untrusted certificate is expected to be
        // cancelled.
        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://127.0.0.1/"));
        assertTrue(cancelled[0]);

        // While the page loads the title shows the loading text, and it changes to the page's
        // title once the chrome client receives it.
        client.onPageStarted(web, "http://127.0.0.1/help/2.html", null);
        assertEquals("加载中…", title());
        shadow.getWebChromeClient().onReceivedTitle(web, "常见问题");
        assertEquals("常见问题", title());
    }

    @Test
    public void backGoesBackInThePageThenLeavesIt() {
        open("http://127.0.0.1/a.html", false);
        // Back goes back in the WebView while it can go back, and finishes the activity once it
        // cannot.
        shadowOf(web).setCanGoBack(true);
        page.findViewById(R.id.iv_bar_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        page.findViewById(R.id.iv_bar_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void anInvalidUrlToastsAndLoadsNothingSoThereIsNothingToShare() {
        // A URL without a scheme is refused: a toast is shown, nothing loads and the bridge is not
        // added.
        open("www.example.com/page", true);
        assertEquals("链接地址无效", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("Maitian"));
        // The right action-bar view opens the share dialog, which appears only after the looper
        // idles; with nothing loaded, its share button has no data to send.
        page.findViewById(R.id.tv_bar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.wx).performClick();
        assertEquals("没有获取到相应的数据!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingToWeChatAsksTheSdkWhichFindsNoWeChatHere() {
        open("http://127.0.0.1/view/medicine/report/7", true);
        page.findViewById(R.id.tv_bar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share dialog is expected to be a child fragment tagged SHARE of the hosted page.
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.main_content)
                .getChildFragmentManager().findFragmentByTag("SHARE").isAdded());
        ShadowDialog.getLatestDialog().findViewById(R.id.wx_friend).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBridgeOpensAUrlAsAWebPageAndRefusesOtherText() {
        open("http://127.0.0.1/medi/search.html", false);
        WebLinkBridge bridge = (WebLinkBridge) shadowOf(web).getJavascriptInterface("Maitian");
        // An absolute URL from the bridge opens route 28 again, with the URL placed in the bundle
        // extra.
        bridge.jstoLink("http://127.0.0.1/medi/detail.html?id=5");
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(28, link.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
        assertEquals("http://127.0.0.1/medi/detail.html?id=5",
                link.getBundleExtra(FragContainerAty.EXTRA_BUNDLE_DATA).getString("CODE_URL"));

        // Text that is not a full URL shows a toast, and null from getNextStartedActivity confirms
        // that nothing was started.
        bridge.jstoLink("detail.html?id=5");
        assertEquals("链接打开失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void theImageChooserHandsThePickedFileToThePageOrNothingWhenCancelled() {
        open("http://127.0.0.1/upload.html", false);
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        ValueCallback<Uri[]> callback = picked::set;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.png")));
        assertArrayEquals(new Uri[]{Uri.fromFile(new File("/sdcard/DCIM/a.png"))}, picked.get());

        // A non-null value is set first, so assertNull proves that cancelling delivered null.
        picked.set(new Uri[0]);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(picked.get());
    }
}
