/*
 * Loads each followed link in the same WebView, returning true to claim it, and shows a loading
 * message; when a page finishes, the WebView is made visible and the message is cleared.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ShoppingAboutWebClient extends WebViewClient {
	final ShoppingAboutActivity activity;

	ShoppingAboutWebClient(ShoppingAboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		activity.showLoading("正在努力加载中,请您耐心等待...");
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		view.setVisibility(View.VISIBLE);
		super.onPageFinished(view, url);
		activity.hideLoading();
	}
}
