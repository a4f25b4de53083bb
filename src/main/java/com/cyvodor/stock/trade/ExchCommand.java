package com.cyvodor.stock.trade;

import norvevia.ExchCmd;

/**
 * A command sent over HTTP (HttpAsyncNetworkWaitTask): the URL setC_URL chooses; with urlAppendBody the body is
 * appended to the URL (they end in "param=" or "?"), else it is POSTed.
 */
public abstract class ExchCommand extends ExchCmd {

	private String url;
	private boolean urlAppendBody;
	/**
	 * True unless a command calls setSync(false).
	 */
	private boolean sync = true;

	/** Chooses the URL and the flags. */
	public abstract void setC_URL();

	/**
	 * The string form only stores the URL; an implementation of setC_URL() can call it.
	 */
	public void setC_URL(String url) {
		setUrl(url);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrlAppendBody(boolean urlAppendBody) {
		this.urlAppendBody = urlAppendBody;
	}

	public boolean isUrlAppendBody() {
		return urlAppendBody;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}
}
