/*
 * Reads a title and a URL from the starting Intent's extras once in onCreate, shows the title on
 * the screen and loads the URL into the layout's WebView.
 */
package com.travel.reservations;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the link that LinkActivity hands on, titled with the link's title. Pages stay
 * in this WebView rather than going to another app.
 */
public class LinkViewerActivity extends Activity {
	public static final String EXTRA_TITLE = "link_title";
	public static final String EXTRA_LINK = "link_link";

	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.link_viewer);

		// The lookup has to follow setContentView, because findViewById searches only the inflated
		// layout.
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.setWebViewClient(new WebViewClient());

		setTitle(getIntent().getStringExtra(EXTRA_TITLE));
		mWebView.loadUrl(getIntent().getStringExtra(EXTRA_LINK));
	}
}
