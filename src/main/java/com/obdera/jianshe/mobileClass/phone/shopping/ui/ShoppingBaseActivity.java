/*
 * Builds the shared shopping layout, then hands control to the subclass in a fixed order. onCreate
 * finds the three blocks, the loading cover and the side menu, then calls initViews, initData and
 * initListeners. Subclasses may use titleLayout, middleLayout, bottomLayout and sideMenu from
 * initViews onward, and may call showLoading or hideLoading at any time after that.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.lib.widget.MyToast;

/**
 * 购买页面的基类：标题、中部、底部三块（子类显示各自的部分）、加载遮罩、返回按钮，
 * 以及侧边菜单（SideMenu）。
 */
public abstract class ShoppingBaseActivity extends Activity implements View.OnClickListener {

	// 侧边菜单
	protected ListView slidingMenu;
	protected SideMenu sideMenu;
	// 标题、中部、底部
	protected View titleLayout;
	protected View middleLayout;
	protected View bottomLayout;
	// 加载遮罩
	private View loadingLayout;
	private TextView loadingText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_base);
		titleLayout = findViewById(R.id.shopping_title);
		middleLayout = findViewById(R.id.shopping_middle);
		bottomLayout = findViewById(R.id.shopping_bottom);
		loadingLayout = findViewById(R.id.shopping_loading);
		loadingText = (TextView) findViewById(R.id.shopping_loading_text);
		slidingMenu = (ListView) findViewById(R.id.shopping_slidingmenu);
		// Created before the init calls because subclasses set sideMenu as the menu button's
		// listener in initListeners.
		sideMenu = new SideMenu(this, slidingMenu);

		initViews();
		// initData may call showLoading and use the views that initViews found; listeners are
		// attached last.
		initData();
		initListeners();
	}

	protected abstract void initViews();

	protected abstract void initData();

	protected abstract void initListeners();

	/**
	 * Shows the cover with the given text; it stays until hideLoading is called.
	 */
	public void showLoading(String message) {
		loadingText.setText(message);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
	}

	/** 显示返回按钮，点击关闭本页 */
	protected void initBackButton(View backButton) {
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 支付前须已登录 */
	protected boolean canPay() {
		// Returns false, after showing a toast, when no user is logged in.
		if (!PageExtra.isLogin()) {
			MyToast.showMessage(getApplicationContext(), "请先登录");
			return false;
		}
		return true;
	}
}
