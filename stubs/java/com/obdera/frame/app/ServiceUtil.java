/* Stand-in for the maker's frame library (not served): whether a service of this app runs. */
package com.obdera.frame.app;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtil {
	/** name: the service's simple class name, or its full one. */
	public static boolean isServiceRunning(String name, Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			String className = info.service.getClassName();
			if (className.equals(name) || className.endsWith("." + name)) {
				return true;
			}
		}
		return false;
	}
}
