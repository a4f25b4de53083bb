/*
 * Bean with two string properties behind getters and setters; FileUpdaterUtils registers its dzmc
 * field under FileUpdaterPK.
 */
package com.tools.web;

public class SurfaceHistroy {

	private String dzmc;
	private String realAddress;
	public String getDzmc() {
		return dzmc;
	}
	public void setDzmc(String dzmc) {
		this.dzmc = dzmc;
	}
	public String getRealAddress() {
		return realAddress;
	}
	public void setRealAddress(String realAddress) {
		this.realAddress = realAddress;
	}
	
	

}
