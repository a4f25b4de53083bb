/*
 * Holds one shared MD5 MessageDigest: getInstance builds the holder on its first call under the
 * class lock and returns that same object on every later call.
 */
package com.fenlelin.android.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The digest (MD5) the app hashes tokens with; callers synchronize on it. */
public class EncryptionService {

	private static EncryptionService instance;
	private final MessageDigest digest;

	private EncryptionService() {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized EncryptionService getInstance() {
		if (instance == null) {
			instance = new EncryptionService();
		}
		return instance;
	}

	/**
	 * All callers get this one digest object, and its update state is shared between them.
	 */
	public MessageDigest getDigest() {
		return digest;
	}
}
