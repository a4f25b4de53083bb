package com.jalrovel.fzh.entity;

/**
 * One quote server address; the port is kept as text, as StartActivity sets it.
 */
public class ServerInfo {
	private String host;
	private String port;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * No parsing or range check here; the text comes back as set.
	 */
	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}
}
