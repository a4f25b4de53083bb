package com.jalrovel.fzh.stock.bean;

/**
 * Task keys for the quote requests: 1, 2, 3 ... in the order they are asked for, from any thread.
 */
public class Count {
	private static long count = 0;

	public static synchronized long getSynCount() {
		return ++count;
	}
}
