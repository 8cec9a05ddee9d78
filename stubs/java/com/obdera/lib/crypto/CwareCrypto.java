/*
 * Stand-in for the maker's utility library (not served): encryption of courseware files with a
 * device key, and decryption of a package's video with the courseware's key (same scheme as
 * Crypto).
 */
package com.obdera.lib.crypto;

import android.util.Base64;

import com.obdera.frame.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;

public class CwareCrypto {
	/** The text encrypted with the key, as Base64. */
	public static String encrypt(String key, String text) throws Exception {
		return Base64.encodeToString(Crypto.cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/**
	 * Decrypts the encrypted video file with the courseware's video key into the playable file; the
	 * stand-in writes it plain, so the device key is not applied. False when the key is wrong or a
	 * file can't be read or written.
	 */
	public static boolean decryptFile(File encrypted, File target, String videoKey, String encodeKey) {
		try {
			Cipher cipher = Crypto.cipher(Cipher.DECRYPT_MODE, videoKey.trim());
			InputStream in = new FileInputStream(encrypted);
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					byte[] part = cipher.update(buf, 0, n);
					if (part != null) {
						out.write(part);
					}
				}
				out.write(cipher.doFinal());
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (Exception e) {
			Logger.error("CwareCrypto", e.toString());
			target.delete();
			return false;
		}
	}
}
