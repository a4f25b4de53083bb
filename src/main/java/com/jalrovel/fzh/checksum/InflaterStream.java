package com.jalrovel.fzh.checksum;

import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * Reads zlib-compressed data (the answers whose header says Compressed = 1).
 */
public class InflaterStream extends InflaterInputStream {
	public InflaterStream(InputStream in) {
		// The default Inflater expects a zlib header, so raw deflate data fails with a
		// ZipException.
		super(in);
	}
}
