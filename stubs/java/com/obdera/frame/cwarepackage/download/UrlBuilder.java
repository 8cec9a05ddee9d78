/* Stand-in for the maker's frame library (not served): joins a courseware path to the base URL. */
package com.obdera.frame.cwarepackage.download;

public class UrlBuilder {
	/** "a/b.mp4" with "http://h/x" gives "http://h/x/a/b.mp4"; a path that is already a URL stays. */
	public static String build(String path, String baseUrl) {
		if (path.startsWith("http://") || path.startsWith("https://") || baseUrl == null) {
			return path;
		}
		String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
		return base + (path.startsWith("/") ? path : "/" + path);
	}
}
