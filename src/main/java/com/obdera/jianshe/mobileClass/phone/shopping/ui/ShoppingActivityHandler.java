/*
 * Handles results for the shopping screen after clearing its loading indicator. What 10 shows a
 * network-failure toast; 11 puts msg.obj into the static subjectList shared by every
 * ShoppingActivity, then shows the subjects and refreshes the views.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import android.os.Handler;
import android.os.Message;

import com.obdera.lib.widget.MyToast;

import java.util.List;

class ShoppingActivityHandler extends Handler {
	final ShoppingActivity activity;

	ShoppingActivityHandler(ShoppingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideLoading();

		switch (msg.what) {
		case 10: {
			MyToast.showMessage(activity, "操作失败，请检查您的网络连接");
			break;
		}
		case 11: {
			ShoppingActivity.subjectList = (List) msg.obj;
			activity.showSubjects();
			activity.refreshViews();
			break;
		}
		default:
			break;
		}
	}
}
