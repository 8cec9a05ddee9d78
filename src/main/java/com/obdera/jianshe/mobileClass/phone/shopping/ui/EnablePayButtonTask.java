/*
 * Re-enables the order screen's pay button after a one-second pause: the sleep runs on a
 * background thread, and onPostExecute restores clickability on the main thread.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import android.os.AsyncTask;
import android.os.SystemClock;

class EnablePayButtonTask extends AsyncTask<Object, Object, Object> {
	final ShoppingOrderActivity activity;

	EnablePayButtonTask(ShoppingOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.payButton.setClickable(true);
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object... params) {
		SystemClock.sleep(1000);
		return null;
	}
}
