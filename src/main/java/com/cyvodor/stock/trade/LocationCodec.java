package com.cyvodor.stock.trade;

import android.util.Base64;

/** How login records and their keys are kept and sent: UTF-8 text in Base64. */
public class LocationCodec {

	public String wrap(String text) {
		if (text == null)
			return null;
		try {
			// NO_WRAP: one line without newlines, so the text can be sent or stored as is.
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			// A failure returns null, like null input, so callers cannot tell them apart.
			return null;
		}
	}

	public String unwrap(String text) {
		if (text == null)
			return null;
		try {
			return new String(Base64.decode(text, Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public String encode(String text) {
		return wrap(text);
	}
}
