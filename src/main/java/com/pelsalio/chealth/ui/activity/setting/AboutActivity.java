/*
 * Shows one of two web pages in a ProgressWebView and sets a matching action bar title. The page
 * is chosen by the integer "type" extra.
 */
package com.pelsalio.chealth.ui.activity.setting;

import android.os.Bundle;

import butterknife.BindView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.widget.web.ProgressWebView;

import framework.base.BaseActivity;

public class AboutActivity extends BaseActivity {

	public static final String EXTRA_TYPE = "type";

	public static final int TYPE_ABOUT = 0;

	public static final int TYPE_AGREE = 1;

	@BindView(R.id.webView)
	ProgressWebView webView;

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The activity must be started with an extras bundle, because getExtras() returns null
		// when there are none. A bundle without the type key reads as 0, which is TYPE_ABOUT.
		int type = getIntent().getExtras().getInt(EXTRA_TYPE);
		switch (type) {
			case TYPE_ABOUT:
				actionBar.setTitle(AppUtils.getString(R.string.about));
				webView.loadUrl("http://www.site.example/html/about.html");
				break;
			case TYPE_AGREE:
				actionBar.setTitle(AppUtils.getString(R.string.agree));
				webView.loadUrl("http://www.site.example/html/agree.html");
				break;
			// Any other type value leaves both the title and the web view untouched.
			default:
				break;
		}
	}

	@Override
	protected boolean hasActionBar() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}
}
