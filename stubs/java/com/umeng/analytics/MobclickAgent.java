/* Stand-in for the Umeng analytics SDK (the served SDK reports to its maker's servers): records nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
