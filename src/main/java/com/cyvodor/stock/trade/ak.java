package com.cyvodor.stock.trade;

/** Name of the preferences file (and key) that records the guide was seen. */
public class ak {

	/**
	 * Renaming this loses the record already saved under the old name.
	 */
	public static final String a = "xct_lthj_guide_done";
}
