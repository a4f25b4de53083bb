/*
 * Extends UserPojo with int counters, a long uspId and listConfig, a list of string-to-string
 * maps.
 */
package com.fenlelin.android.pojo2;

import com.fenlelin.android.pojo.UserPojo;

import java.util.ArrayList;
import java.util.HashMap;

public class BrokerPojo extends UserPojo
{
	/*  PROPERTIES */
	public int popularity;
	public int userActivity;
	public int pushRemind;
	public long uspId;
	
	public ArrayList<HashMap<String, String>> listConfig;
	
}
