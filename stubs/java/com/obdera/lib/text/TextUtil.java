/* Stand-in for the maker's utility library (not served): a local file path made into the URL a web view loads. */
package com.obdera.lib.text;

public class TextUtil {
	public static String convert(String path) {
		return path != null && path.startsWith("/") ? "file://" + path : path;
	}
}
