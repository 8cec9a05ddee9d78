/*
 * Back button of the payment success dialog: it cancels the dialog, shows a loading message and
 * schedules the order screen to close three seconds later.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import android.content.DialogInterface;

class OrderCourseStartListener implements DialogInterface.OnClickListener {
	final ShoppingOrderActivity activity;

	OrderCourseStartListener(ShoppingOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.showLoading("正在为您开课,请稍等...");
		activity.finishDelayed();
	}
}
