/*
 * Keeps pending StockTask objects keyed by request id in a TreeMap, with every method synchronized
 * on the adapter. putInstance adds a task, getInstance claims and removes it, and peekInstance
 * reads it in place. getGqInstance lists the entries that have waited too long, without removing
 * them.
 */
package com.jalrovel.fzh.service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ControlAdapter {	
	private  TreeMap instanceMap ;
	/**
	 * When the map is full, putInstance evicts the smallest request id before adding the new one.
	 */
	private int maxCount = 500;
	 StockTask st;
	 public ControlAdapter() {
		 instanceMap = new TreeMap();		 
	 }
	 
	 public synchronized List<Map.Entry<Long, StockTask>> getGqInstance() {
		 List retList = new ArrayList();
		 Iterator iterator = instanceMap.entrySet().iterator();
		 while(iterator.hasNext()) {
			Map.Entry  mapEntry = (Map.Entry)iterator.next();   
		    StockTask  task = (StockTask)mapEntry.getValue();
		    // A task older than 30 s is listed, but one with task id 1 only after 60 s. E.g. at 45
		    // s a task with id 2 is listed and one with id 1 is not.
		    if((System.currentTimeMillis() - task.getAddtime() > 30000)){
		    	if(task.getiTaskID() == 1){
		    		if(System.currentTimeMillis() - task.getAddtime() > 60000){
		    			retList.add(mapEntry);
		    		}
		    	}else {
		    		retList.add(mapEntry);
				}
		     }
		}
		return retList;
	 }	 
	 public synchronized StockTask getInstance(long RequestID ) {
	    st = (StockTask)instanceMap.get(RequestID);
	    instanceMap.remove(RequestID);
		return st;
	 }
	 /** the task of a request id, left in place */
	 public synchronized StockTask peekInstance(long RequestID) {
		 return (StockTask) instanceMap.get(RequestID);
	 }
	 public synchronized void putInstance(long RequestID,StockTask stockTask) {
		 if(instanceMap.size() >= maxCount) {
			 instanceMap.remove(instanceMap.firstKey());
		 }
		 instanceMap.put(RequestID, stockTask);
	 }
	 
	 public synchronized void removeStockTask(long RequestID) {
		 instanceMap.remove(RequestID);
	 }
}
