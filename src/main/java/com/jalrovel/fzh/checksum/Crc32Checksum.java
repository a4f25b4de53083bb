/*
 * Computes a CRC-32 with the reflected polynomial 0xEDB88320, using a 256-entry table built once
 * when the class loads.
 */
package com.jalrovel.fzh.checksum;

public final class Crc32Checksum implements Checksum {
	private int crc = 0;

	private static int[] crcTable = null;

	// lookup table for the reflected CRC-32 polynomial
	static {
		crcTable = new int[256];
		for (int i = 0; i < 256; i++) {
			int r = i;
			int j = 8;
			while (--j >= 0) {
				if ((r & 0x1) != 0)
					r = r >>> 1 ^ 0xEDB88320;
				else {
					r >>>= 0x1;
				}
			}
			crcTable[i] = r;
		}
	}

	@Override
	public final void reset() {
		this.crc = 0;
	}

	@Override
	public final void setValue(long crc) {
		// Only the low 32 bits are kept.
		this.crc = (int) crc;
	}

	@Override
	public final void update(byte[] buff, int off, int len) {
		// Inverting with all ones before and after lets the stored crc be the finished value, so
		// update can be called again on further chunks.
		int c = this.crc ^ 0xFFFFFFFF;
		while (--len >= 0)
			c = crcTable[(c ^ buff[(off++)]) & 0xFF] ^ c >>> 8;
		this.crc = (c ^ 0xFFFFFFFF);
	}

	@Override
	public final long getValue() {
		// The mask returns the 32-bit value as unsigned.
		return this.crc & 0xFFFFFFFFL;
	}

}
