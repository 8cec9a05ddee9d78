/* Stand-in for the maker's utility library (not served): device identity. */
package com.obdera.lib.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {
	/** The device's Android id, digits only, or "" when it has none. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id.replaceAll("[^0-9]", "");
	}
}
