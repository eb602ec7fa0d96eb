/*
 * Loads a caller-given URL into a WebView under a back-enabled header, titled with the
 * caller-given title.
 */
package com.syravan.sadami.page;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syravan.sadami.R;

import org.prinelix.relativity.app.RFragmentActivity;

public class WebViewPage extends BackableHeaderPage {
	private String title;
	private String url;

	private WebView mWebView;

	public WebViewPage(RFragmentActivity activity, String title, String url) {
		super(activity);
		this.title = title;
		this.url = url;
	}

	@Override
	protected void doPageCreateView() {
		mWebView = (WebView) findViewById(R.id.simple_web_view);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void doPageActivityCreated() {
		// Loading waits until activity creation, after the client above has been set.
		mWebView.loadUrl(url);
	}

	@Override
	public int getResource() {
		return R.layout.simple_web_view;
	}

	@Override
	public String getTitle() {
		return title;
	}
}
