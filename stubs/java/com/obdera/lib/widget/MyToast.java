/* Stand-in for the maker's utility library (not served): short toasts. */
package com.obdera.lib.widget;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context context, String message) {
		show(context, message);
	}

	public static void showText(Context context, String message) {
		show(context, message);
	}

	public static void showToast(Context context, String message) {
		show(context, message);
	}

	public static void showToastRes(Context context, int resId) {
		show(context, resId);
	}
}
