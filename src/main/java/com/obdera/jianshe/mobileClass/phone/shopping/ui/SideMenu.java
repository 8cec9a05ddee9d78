/*
 * Connects a list of menu rows to screens. The title bar button toggles the list, and a row click
 * maps its position to an activity class, hides the list and remembers the class. A
 * ShoppingBaseDelayTask then leads to onDelayFinished, which starts the remembered screen.
 * Choosing the page already shown, or a row without a page, only hides the menu.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdera.jianshe.mobileClass.phone.app.adapter.MenuAdapter;
import com.obdera.jianshe.mobileClass.phone.app.ui.CourseActivity;
import com.obdera.jianshe.mobileClass.phone.app.ui.PathActivity;

/**
 * 侧边菜单（MenuAdapter），购买页面与我的课程共用：标题栏的菜单按钮展开或收起；
 * 点选后先收起，240 ms 后（ShoppingBaseDelayTask）打开所选页面，所在页面自己不再打开。
 */
public class SideMenu implements View.OnClickListener, AdapterView.OnItemClickListener,
		MenuAdapter.MenuClickListener {

	/** 菜单行：我的课程、购买课程、设置（其余各行本程序没有页面） */
	private static final int MENU_COURSE = 0;
	private static final int MENU_SHOPPING = 1;
	/**
	 * Rows 2 to 6, and rows after 7, map to no screen.
	 */
	private static final int MENU_SETTING = 7;

	private final Activity activity;
	private final ListView list;
	// 菜单收起后要打开的页面
	private Class<? extends Activity> pendingScreen;

	public SideMenu(Activity activity, ListView list) {
		this.activity = activity;
		this.list = list;
		MenuAdapter menuAdapter = new MenuAdapter(activity);
		menuAdapter.setMenuClickListener(this);
		list.setAdapter(menuAdapter);
		list.setOnItemClickListener(this);
	}

	/** 菜单按钮：展开或收起（菜单禁用时不动） */
	@Override
	public void onClick(View view) {
		if (list.isEnabled()) {
			list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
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
		// Comparing with the running activity's class keeps, for example, the shopping row from
		// opening a second ShoppingActivity on top of itself.
		openAfterMenu(screen == activity.getClass() ? null : screen);
	}

	/** 菜单中“购买课程”一行的按钮：购买说明 */
	@Override
	public void onMenuClick(View view) {
		// This is not compared with the current page, so it opens the purchase notes even from
		// ShoppingAboutActivity.
		openAfterMenu(ShoppingAboutActivity.class);
	}

	private void openAfterMenu(Class<? extends Activity> screen) {
		list.setVisibility(View.GONE);
		pendingScreen = screen;
		if (screen != null) {
			new ShoppingBaseDelayTask(this).execute();
		}
	}

	/** 菜单收起 240 ms 后打开所选页面 */
	void onDelayFinished() {
		// Skipped if the page is closing by the time the delay ends; clearing pendingScreen makes
		// one selection start at most one page.
		if (pendingScreen != null && !activity.isFinishing()) {
			activity.startActivity(new Intent(activity, pendingScreen));
			pendingScreen = null;
		}
	}
}
