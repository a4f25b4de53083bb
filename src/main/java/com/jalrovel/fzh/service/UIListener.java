/*
 * Callback interface whose refreshUI takes any number of arguments of any type.
 */
package com.jalrovel.fzh.service;

public interface UIListener {
	
	public void refreshUI(Object... obj);
	
}
