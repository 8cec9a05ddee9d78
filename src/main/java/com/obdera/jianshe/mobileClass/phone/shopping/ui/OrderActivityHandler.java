/*
 * Handles messages for the order screen, clearing its loading indicator first for every one. What
 * 10 opens the course screen and then closes the order screen; 10010 only closes it; other codes
 * do nothing more.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obdera.jianshe.mobileClass.phone.app.ui.CourseActivity;

class OrderActivityHandler extends Handler {
	final ShoppingOrderActivity activity;

	OrderActivityHandler(ShoppingOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideLoading();
		switch (msg.what) {
		case 10: {
			// 成功进入我的课程
			Intent intent = new Intent(activity.getApplicationContext(),
					CourseActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		}
		case 10010: {// 支付成功直接finish
			activity.finish();
			break;
		}

		default:
			break;
		}
	}
}
