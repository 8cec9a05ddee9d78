/*
 * Opens ShoppingActivity for one courseware, passing the two ids as the extras "cwareID" and
 * "cwID".
 */
package com.obdera.jianshe.mobileClass.phone.app.util;

import android.content.Context;
import android.content.Intent;

import com.obdera.jianshe.mobileClass.phone.shopping.ui.ShoppingActivity;

/**
 * 打开购买课程页
 */
public class PurchaseHelper {
	public static void showPurchase(Context context, String cwareId, String cwId) {
		Intent intent = new Intent(context, ShoppingActivity.class);
		intent.putExtra("cwareID", cwareId);
		intent.putExtra("cwID", cwId);
		// No new-task flag is added, so the context should be an Activity.
		context.startActivity(intent);
	}
}
