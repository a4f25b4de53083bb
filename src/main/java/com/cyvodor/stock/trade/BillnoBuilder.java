package com.cyvodor.stock.trade;

import java.security.MessageDigest;

/** The key under which an account's records are kept: a digest of the account number, not the number itself. */
public class BillnoBuilder {

	public String build(String billno) {
		// Null in, null out.
		if (billno == null)
			return null;
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(billno.getBytes("UTF-8")))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String generate(String billno) {
		return build(billno);
	}
}
