/*
 * Shows a FAQ web page whose URL comes from ApiClient.getQuestionSessionUrl through the "url"
 * extra. It exposes a JavaScript bridge to the page and keeps navigation inside the page's host.
 * startFaq builds the extras and launches the activity. initData stores the URL in pageUrl, and
 * isPageHost later compares each clicked link's host against it. The action bar title tracks the
 * page: it shows a loading string when loading starts, then the page's title.
 */
package com.pelsalio.chealth.ui.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import butterknife.BindView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api2.ApiClient;
import com.pelsalio.chealth.callback.WebLinkBridge;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.widget.web.ProgressWebView;
import com.framework.widget.web.WebViewListener;

import framework.aid.Navigator;
import framework.base.BaseActivity;

public class FAQActivity extends BaseActivity {

	private static final String EXTRA_URL = "url";

	@BindView(R.id.webView)
	ProgressWebView webView;

	private String pageUrl;

	/**
	 * Static, so any caller can open the FAQ through AppUtils without holding an instance of this
	 * activity.
	 */
	public static void startFaq() {
		Bundle extras = new Bundle();
		extras.putString(EXTRA_URL, ApiClient.getQuestionSessionUrl());
		AppUtils.startActivityWithExtras(FAQActivity.class, extras);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		actionBar.setTitle(AppUtils.getString(R.string.user_faq));
		String url = intentExtras.getString(EXTRA_URL);
		pageUrl = url;

		// The bridge is registered before loadUrl, so the page's scripts can reach it from the
		// first load.
		webView.addJavascriptInterface(new WebLinkBridge(this), "Maitian");
		webView.loadUrl(url);
		webView.setWebViewListener(new WebViewListener() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				actionBar.setTitle(title);
			}

			// Always returns true, so the WebView never follows a link by itself. tel: links open
			// the dialer, http(s) links on the same host load here, and all other links go to
			// Navigator.openWebPage.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else if (isPageHost(url))
					view.loadUrl(url);
				else
					Navigator.openWebPage(FAQActivity.this, url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap facIco) {
				actionBar.setTitle(R.string.loading);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				AppUtils.showToastText(AppUtils.getString(R.string.weiview_error));
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Only a non-empty title replaces the current one. Otherwise the text set by
				// onPageStarted or onReceivedTitle stays.
				String title = view.getTitle();
				if (!TextUtils.isEmpty(title))
					actionBar.setTitle(title);
			}
		});
	}

	/**
	 * True only when the URL is http or https and its host equals pageUrl's host, ignoring case. A
	 * same-host link in different letter case matches. An ftp link to that host, or a link with no
	 * host, does not. A null pageUrl or url returns false.
	 */
	private boolean isPageHost(String url) {
		if (pageUrl == null || url == null)
			return false;
		Uri base = Uri.parse(pageUrl);
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme))
			return false;
		String host = base.getHost();
		return host != null && host.equalsIgnoreCase(target.getHost());
	}

	@Override
	protected boolean hasActionBar() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_faq;
	}
}
