/*
 * Retry button of the payment failure dialog: it cancels the dialog and submits payment again with
 * the current payment type.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import android.content.DialogInterface;

class OrderRetryPayListener implements DialogInterface.OnClickListener {
	final ShoppingOrderActivity activity;

	OrderRetryPayListener(ShoppingOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.submitPayment();
	}
}
