package com.cyvodor.stock.trade;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Writes a command body's text as UTF-8 and reads raw bytes of a reply. */
public class StreamUtil {

	/** Writes text as UTF-8; length is the caller's char count of text, not needed for the bytes. */
	public static void writeString(DataOutputStream out, String text, int length) throws IOException {
		// A null text writes nothing, so the field is left out of the body.
		if (text != null)
			out.write(text.getBytes("UTF-8"));
	}

	public static void write(DataOutputStream out, String text, int length) throws IOException {
		writeString(out, text, length);
	}

	public static void writeText(DataOutputStream out, String text, int length) throws IOException {
		writeString(out, text, length);
	}

	/**
	 * Blocks until exactly length bytes arrive. A stream that ends first throws EOFException
	 * instead of returning a short array.
	 */
	public static byte[] readBytes(DataInputStream in, int length) throws IOException {
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return bytes;
	}
}
