/*
 * Loads the address from the "url" extra; the plain WebViewClient keeps links opening inside this
 * WebView instead of handing them to a browser.
 */
package com.cyrelio.PincheApp;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The page behind an ad. */
public class NewAdWebViewActivity extends SuperActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview);
		WebView web = (WebView) findViewById(R.id.webview);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
