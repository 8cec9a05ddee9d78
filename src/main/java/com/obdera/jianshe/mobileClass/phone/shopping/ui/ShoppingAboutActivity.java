/*
 * Shows the purchase notes as a web page inside the shopping frame. It reveals the about title and
 * middle block, shows a loading message, loads the UrlBuilder address into a WebView that starts
 * hidden, and closes on the back button.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import android.view.View;
import android.webkit.WebView;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.api.UrlBuilder;

/**
 * 购买说明（网页）
 */
public class ShoppingAboutActivity extends ShoppingBaseActivity {

	private View backButton;
	private WebView webView;

	@Override
	protected void initViews() {
		titleLayout.findViewById(R.id.purchase_title_about).setVisibility(View.VISIBLE);
		middleLayout.findViewById(R.id.purchase_middle_about).setVisibility(View.VISIBLE);
		backButton = titleLayout.findViewById(R.id.purchase_title_about_back);
		webView = (WebView) middleLayout.findViewById(R.id.purchase_middle_about_web);
		// 页面加载完成后显示（ShoppingAboutWebClient）
		webView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initData() {
		webView.setWebViewClient(new ShoppingAboutWebClient(this));
		showLoading("正在努力加载中,请您耐心等待...");
		webView.loadUrl(UrlBuilder.getShoppingAboutUrl());
	}

	@Override
	protected void initListeners() {
		initBackButton(backButton);
		// This replaces the listener set by initBackButton; onClick then closes the page the same
		// way.
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.purchase_title_about_back) {
			finish();
		}
	}
}
