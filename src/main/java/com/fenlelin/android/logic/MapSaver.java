/*
 * A process-wide static string map; a null key is ignored on write and returns null on read.
 */
package com.fenlelin.android.logic;

import java.util.HashMap;

public class MapSaver {
	public static HashMap<String, String> mapSaver = new HashMap<String, String>();  
	
	public static String getResultByKey(String key){
		if(key == null){
			return null;
		}else{
			return mapSaver.get(key);
		}
	}
	
	public static void setResultByKey(String key,String result){
		if(key != null){
			mapSaver.put(key, result);
		}
	}
}
