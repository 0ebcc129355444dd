/*
 * Shows one web page from the "actUrl" extra, titled by "title". JavaScript is on, and links open
 * in the same view.
 */
package com.welvidor.natives.zcommon;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * In-app browser for the platform's activity pages: extras "actUrl" (the page) and "title".
 */
public class IvpWebViewActivity extends BaseSupportActionBarActivity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links load inside this view, not in an outside browser.
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);
		mWebView.loadUrl(getIntent().getStringExtra("actUrl"));
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first and only closes the screen at its start.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
