/*
 * Holds shared static maps keyed by class or table name; only FileUpdaterPK is filled here,
 * mapping SurfaceHistroy to the field name dzmc, and the other maps start empty.
 */
package com.tools.web;

import java.util.HashMap;
import java.util.Map;

public class FileUpdaterUtils {
	public static Map<String,Class> FileUpdaterClass = new HashMap<String,Class>();
	
	public static Map<String,String> FileUpdaterMessage =  new HashMap<String,String>();
	public static Map<Class,String> FileUpdaterPK=new HashMap<Class,String>();
	public static Map<String,Class> FileUpdaterTB2CLASS=new HashMap<String,Class>();
	public static Map<String,String> FileUpdaterTB2FILE=new HashMap<String,String>();
	public static Map<String,String> FileUpdaterTB2NAME=new HashMap<String,String>();
	static{
		FileUpdaterPK.put(SurfaceHistroy.class, "dzmc");
	}
}
