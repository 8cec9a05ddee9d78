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

	/** The last part of a path or URL: ".../12/a.mp4" gives "a.mp4". */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		int q = path.indexOf('?');
		String p = q >= 0 ? path.substring(0, q) : path;
		return p.substring(p.lastIndexOf('/') + 1);
	}

	/** URL-encodes the text (UTF-8); null becomes "". */
	public static String encode(String s) {
		try {
			return s == null ? "" : java.net.URLEncoder.encode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
