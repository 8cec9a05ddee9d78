package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdera.backend.BackendServer;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Backend stand-in per test, a logged-in user, and waiting helpers for the shopping tests. */
abstract class ShoppingTestSupport {
	BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = new BackendServer().pointAppHere();
		PageExtra.setUid("u1");
		PageExtra.setPurchased(false);
		ShoppingActivity.subjectList = null;
	}

	@After
	public void stopBackend() {
		BackendServer.setPaid(false);
		backend.stop();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	int requestCount(String path) {
		int n = 0;
		synchronized (backend.requests) {
			for (String r : backend.requests) {
				if (r.startsWith(path)) {
					n++;
				}
			}
		}
		return n;
	}

	/** The order page opened as ShoppingActivity opens it, loaded. */
	static ShoppingOrderActivity openOrder(String eduSubjectIDs) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingOrderActivity.class);
		intent.putExtra("eduSubjectIDs", eduSubjectIDs);
		final ShoppingOrderActivity activity = Robolectric.buildActivity(ShoppingOrderActivity.class, intent).setup().get();
		waitFor(() -> activity.findViewById(com.obdera.jianshe.mobileClass.phone.R.id.shopping_loading).getVisibility() == View.GONE);
		return activity;
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Waits for a newer alert dialog than the given one. */
	static AlertDialog nextDialog(final AlertDialog previous) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous);
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
