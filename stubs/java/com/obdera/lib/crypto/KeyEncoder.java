/* Stand-in for the maker's utility library (not served): the MD5 digest (lower-case hex) used to sign requests. */
package com.obdera.lib.crypto;

import java.security.MessageDigest;

public class KeyEncoder {
	public static String encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
