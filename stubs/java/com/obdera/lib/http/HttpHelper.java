/* Stand-in for the maker's HTTP helper (not served): a blocking GET that returns the body as text. */
package com.obdera.lib.http;

import com.obdera.lib.io.StreamUtil;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

	/** The body of a GET on url (UTF-8), or "" when the request fails or answers an error status. */
	public String get(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() / 100 != 2) {
				return "";
			}
			return StreamUtil.readString(connection.getInputStream());
		} catch (Exception e) {
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
