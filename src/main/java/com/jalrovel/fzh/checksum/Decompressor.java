/*
 * Keeps an Adler-32 checksum as two running sums, s1 and s2, both held modulo 65521, and combines
 * them as s2 << 16 | s1. A separate static helper, decompress, reads all of the given data through
 * InflaterStream into a growing buffer and returns exactly the bytes read. The helper shares no
 * state with the checksum.
 */
package com.jalrovel.fzh.checksum;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Adler-32 checksum, plus a helper that inflates compressed data.
 */
public class Decompressor implements Checksum {
	private long s1 = 1L;
	private long s2 = 0L;

	/**
	 * Inflates the given data into a new array; returns null if reading fails.
	 */
	public static byte[] decompress(byte[] data) {
		byte[] output = null;
		ByteArrayInputStream bais = null;
		InflaterStream iis = null;
		DataInputStream dais = null;
		int len = 0;
		try {
			// The buffer starts at 61440 bytes and doubles whenever it is full. For example,
			// 100000 bytes of output grow it once to 122880, and the result is then trimmed to
			// len.
			byte[] buf = new byte[61440];
			bais = new ByteArrayInputStream(data);
			iis = new InflaterStream(bais);
			dais = new DataInputStream(iis);
			while (true) {
				// Growing the buffer before the read keeps the requested length above zero. A
				// zero-length read returns 0, and the loop would then never end.
				if (len == buf.length) {
					buf = Arrays.copyOf(buf, buf.length * 2);
				}
				int read = dais.read(buf, len, buf.length - len);
				if (read == -1) {
					break;
				}
				len += read;
			}
			output = new byte[len];
			System.arraycopy(buf, 0, output, 0, len);
			dais.close();
			iis.close();
			bais.close();
			return output;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public final void reset() {
		this.s1 = 1L;
		this.s2 = 0L;
	}

	@Override
	public final void setValue(long checksum) {
		// The low 16 bits become s1 and the next 16 bits become s2, the reverse of getValue.
		this.s1 = (checksum & 65535L);
		this.s2 = (checksum >> 16 & 65535L);
	}

	@Override
	public final void update(byte[] buff, int off, int len) {
		int xlen;
		// A single byte skips the block loop.
		if (len == 1) {
			this.s1 += (buff[off] & 0xFF);
			this.s2 += this.s1;
			this.s1 %= 65521L;
			this.s2 %= 65521L;
			return;
		}

		// sums are reduced modulo 65521 after every block of 5552 bytes
		int len1 = len / 5552;
		int len2 = len % 5552;

		while (--len1 >= 0) {
			xlen = 5552;
			while (--xlen >= 0) {
				this.s1 += (buff[(off++)] & 0xFF);
				this.s2 += this.s1;
			}
			this.s1 %= 65521L;
			this.s2 %= 65521L;
		}
		// Handles the bytes left after the full blocks, then does one last reduction.
		for (xlen = len2; --xlen >= 0;) {
			this.s1 += (buff[(off++)] & 0xFF);
			this.s2 += this.s1;
		}
		this.s1 %= 65521L;
		this.s2 %= 65521L;
	}

	@Override
	public final long getValue() {
		// After reset this is 1. After the single byte 'a' (97), s1 and s2 are both 98, giving
		// 0x00620062.
		return this.s2 << 16 | this.s1;
	}
}
