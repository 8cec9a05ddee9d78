/* Stand-in for the maker's utility library (not served): the app's cache folder. */
package com.obdera.lib.util;

import android.content.Context;

public class StorageUtil {
	public static String getCacheDir(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}
}
