/*
 * Negative button of the order failure dialog: it only cancels the dialog and leaves the order
 * screen as it was.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import android.content.DialogInterface;

class OrderCancelListener implements DialogInterface.OnClickListener {
	final ShoppingOrderActivity activity;

	OrderCancelListener(ShoppingOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();// 不理睬
	}
}
