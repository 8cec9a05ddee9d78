/*
 * Waits 240 milliseconds on a background thread, then calls the side menu's onDelayFinished back
 * on the main thread, giving the menu a short fixed delay.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import android.os.AsyncTask;
import android.os.SystemClock;

class ShoppingBaseDelayTask extends AsyncTask<Object, Object, Object> {
	final SideMenu menu;

	ShoppingBaseDelayTask(SideMenu menu) {
		this.menu = menu;
	}

	@Override
	protected void onPostExecute(Object result) {
		menu.onDelayFinished();
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object... params) {
		SystemClock.sleep(240);
		return false;
	}

}
