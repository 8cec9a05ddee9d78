/*
 * My-courses button of the payment success dialog: it cancels the dialog, shows a loading message
 * and schedules the course screen to open three seconds later.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import android.content.DialogInterface;

class OrderMyCourseListener implements
		android.content.DialogInterface.OnClickListener {
	final ShoppingOrderActivity activity;

	OrderMyCourseListener(ShoppingOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.showLoading("正在为您开课,请稍等...");
		activity.openCourseDelayed();// 进入我的课程页面
	}
}
