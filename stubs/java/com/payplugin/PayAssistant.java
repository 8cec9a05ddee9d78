/*
 * Stand-in for the UnionPay payment plug-in (PayAssistant, billing; not served). The plug-in is
 * never present here: startPay answers that it is absent (-1), so no payment is ever made, and
 * installing it does nothing.
 */
package com.payplugin;

import android.app.Activity;
import android.content.Context;

public class PayAssistant {
	/** Plug-in absent; the caller offers to install it. */
	public static final int PLUGIN_NOT_FOUND = -1;

	/** Would start the plug-in's payment of the trade number; the plug-in is absent. */
	public static int startPay(Activity activity, String spId, String sysProvider, String tradeNumber, String mode) {
		return PLUGIN_NOT_FOUND;
	}

	/** Would install the plug-in; there is none to install. */
	public static boolean installPlugin(Context context) {
		return false;
	}
}
