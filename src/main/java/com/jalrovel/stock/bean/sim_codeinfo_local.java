/*
 * Serializable wrapper holding an array of sim_codeinfo that stays null until assigned.
 */
package com.jalrovel.stock.bean;

import java.io.Serializable;

public class sim_codeinfo_local  implements Serializable{
	
	public sim_codeinfo[] codes ;
}
