/* Stand-in for the maker's utility library (not served): play-time text. */
package com.obdera.lib.util;

public class TimeUtil {
	/** Seconds as mm:ss, or h:mm:ss from an hour on. */
	public static String format(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
		return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
	}

	public static String formatSeconds(long seconds) {
		return format(seconds);
	}
}
