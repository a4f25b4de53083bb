package com.fenlelin.android.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts credentials before they are sent: AES (ECB, PKCS5 padding) with the app's key, then
 * Base64. The app server decrypts with the same key.
 */
public class EncryptUtil {

	public static final String KEY = "fenlelin.app.key";

	public static String encrypt(String text) {
		if (text == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
			// NO_WRAP keeps the Base64 on one line with no newline.
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			// Failures become an unchecked exception, so a non-null text never gives null.
			throw new IllegalStateException(e);
		}
	}
}
