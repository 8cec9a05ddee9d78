package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.adapter.MenuAdapter;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.app.ui.CourseActivity;
import com.obdera.jianshe.mobileClass.phone.app.ui.PathActivity;
import com.obdera.lib.widget.MyToast;

/**
 * 购买页面的基类：标题、中部、底部三块（子类显示各自的部分）、加载遮罩、返回按钮，
 * 以及侧边菜单（MenuAdapter）。菜单点选后先收起，240 ms 后（ShoppingBaseDelayTask）打开所选页面。
 */
public abstract class ShoppingBaseActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, MenuAdapter.MenuClickListener {

	/** 菜单行：我的课程、购买课程、设置（其余各行本程序没有页面） */
	private static final int MENU_COURSE = 0;
	private static final int MENU_SHOPPING = 1;
	private static final int MENU_SETTING = 7;

	// 侧边菜单
	protected ListView slidingMenu;
	// 标题、中部、底部
	protected View titleLayout;
	protected View middleLayout;
	protected View bottomLayout;
	// 加载遮罩
	private View loadingLayout;
	private TextView loadingText;
	// 菜单收起后要打开的页面
	private Class<? extends Activity> pendingScreen;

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
		MenuAdapter menuAdapter = new MenuAdapter(this);
		menuAdapter.setMenuClickListener(this);
		slidingMenu.setAdapter(menuAdapter);
		slidingMenu.setOnItemClickListener(this);

		initViews();
		initData();
		initListeners();
	}

	protected abstract void initViews();

	protected abstract void initData();

	protected abstract void initListeners();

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
		if (!PageExtra.isLogin()) {
			MyToast.showMessage(getApplicationContext(), "请先登录");
			return false;
		}
		return true;
	}

	/** 展开或收起侧边菜单（菜单禁用时不动） */
	protected void toggleMenu() {
		if (slidingMenu.isEnabled()) {
			slidingMenu.setVisibility(slidingMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Class<? extends Activity> screen = null;
		if (position == MENU_COURSE) {
			screen = CourseActivity.class;
		} else if (position == MENU_SHOPPING) {
			screen = ShoppingActivity.class;
		} else if (position == MENU_SETTING) {
			screen = PathActivity.class;
		}
		openAfterMenu(screen == getClass() ? null : screen);
	}

	/** 菜单中“购买课程”一行的按钮：购买说明 */
	@Override
	public void onMenuClick(View view) {
		openAfterMenu(ShoppingAboutActivity.class);
	}

	private void openAfterMenu(Class<? extends Activity> screen) {
		slidingMenu.setVisibility(View.GONE);
		pendingScreen = screen;
		if (screen != null) {
			new ShoppingBaseDelayTask(this).execute();
		}
	}

	/** 菜单收起 240 ms 后打开所选页面 */
	protected void onDelayFinished() {
		if (pendingScreen != null && !isFinishing()) {
			startActivity(new Intent(this, pendingScreen));
			pendingScreen = null;
		}
	}
}
