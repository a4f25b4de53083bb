package com.jalrovel.fzh.stock.bean;

/**
 * Task keys for the quote requests: 1, 2, 3 ... in the order they are asked for, from any thread. A key travels in
 * the 16 high bits of the request's AssisID and the answer's task is looked up by those bits, so keys wrap at 65535.
 */
public class Count {
	private static long count = 0;

	public static synchronized long getSynCount() {
		// Synchronized, so concurrent callers get distinct counts. After 65535 the mask wraps:
		// count 65536 gives key 0 and 65537 gives 1.
		return ++count & 0xFFFF;
	}
}
