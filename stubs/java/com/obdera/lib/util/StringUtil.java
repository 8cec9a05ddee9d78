/* Stand-in for the maker's utility library (not served): string helpers. */
package com.obdera.lib.util;

public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isNotNull(String s) {
		return s != null && !"null".equals(s) && s.length() > 0;
	}

	/** Null becomes "". */
	public static String convert(String s) {
		return s == null ? "" : s;
	}
}
