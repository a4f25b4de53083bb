/*
 * Holds counters, flags and three byte buffers. clone returns a copy whose buffers are separate
 * arrays, so writing into one copy's buffers leaves the other's unchanged.
 */
package com.jalrovel.fzh.checksum;

public final class BufferState implements Cloneable {

	long total;

	int mode;

	byte[] bufferA;

	byte[] bufferB;

	byte[] bufferC;

	int offset;

	long count;

	private boolean flushed = false;
	private boolean closed = false;

	int level = 0xFF;

	private long marker = 0L;

	@Override
	public final Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so without the copies below both objects would
		// share the same buffer arrays.
		BufferState other = (BufferState) super.clone();
		if (other.bufferA != null) {
			byte[] buf = new byte[other.bufferA.length];
			System.arraycopy(other.bufferA, 0, buf, 0, buf.length);
			other.bufferA = buf;
		}
		if (other.bufferB != null) {
			byte[] buf = new byte[other.bufferB.length];
			System.arraycopy(other.bufferB, 0, buf, 0, buf.length);
			other.bufferB = buf;
		}
		if (other.bufferC != null) {
			byte[] buf = new byte[other.bufferC.length];
			System.arraycopy(other.bufferC, 0, buf, 0, buf.length);
			other.bufferC = buf;
		}
		return other;
	}
}
