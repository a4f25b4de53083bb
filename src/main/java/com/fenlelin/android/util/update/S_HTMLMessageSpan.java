package com.fenlelin.android.util.update;

/**
 * 点中的 span 集合, 由 S_HTMLLinkMovementMethodExt 以 what=200 发出
 */
public class S_HTMLMessageSpan {

	/**
	 * Holds the Object[] returned by getSpans; receivers cast it back.
	 */
	private final Object obj;

	public S_HTMLMessageSpan(Object obj) {
		this.obj = obj;
	}

	public Object getObj() {
		return obj;
	}
}
