/*
 * Stand-in for the maker's utility library (not served): text decryption of courseware files.
 * The stand-in's scheme: AES (ECB, PKCS5) with the MD5 of the key as the 128-bit key, the cipher
 * text in Base64.
 */
package com.obdera.lib.crypto;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
	static Cipher cipher(int mode, String key) throws Exception {
		byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(k, "AES"));
		return cipher;
	}

	/** Decrypts Base64 cipher text with the key; throws when it does not decrypt. */
	public static String decrypt(String text, String key) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text.trim(), Base64.DEFAULT)), "UTF-8");
	}
}
