/*
 * One return-rate sample of a portfolio with total assets and its time.
 */
package com.daltafen.pojo;

public class RatePojo {
	public long pr_id;
	public long portfolio_id;
	public double rate;
	public double totalassets;
	public String ratetime;
}
