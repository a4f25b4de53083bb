/*
 * Keeps pending StockTask objects keyed by serial number in a sorted map capped at 500 entries,
 * with every access synchronized on the cache. Tasks are added by serial, taken out once by
 * takeTask (which gives null when the serial is absent) or dropped by removeTask. getExpiredTasks
 * scans for stale tasks without removing them.
 */
package com.jalrovel.util;

import com.jalrovel.service.StockTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class StockTaskCache{
  private TreeMap taskMap = new TreeMap();
  private int maxSize = 500;

  StockTask currentTask;

  /**
   * 添加任务
   * @param serial long
   * @param task StockTask
   */
  public final void addTask(long serial , StockTask task) {
    synchronized (this) {
      // When the map is full, the lowest serial is evicted first: with serials 1 to 500 held,
      // adding 501 drops 1.
      if(taskMap.size() >= maxSize)  {//超过大小，删除较小的serial任务
        Object firstKey = taskMap.firstKey();
        taskMap.remove(firstKey);

      }
      taskMap.put(serial, task);
    } 
  }

  /**
   * 提取任务
   * @param serial long
   * @return StockTask
   */
  public final StockTask takeTask(long serial) {
    StockTask task;
    synchronized (this) {
        currentTask = (StockTask) taskMap.get(serial);
      taskMap.remove(serial);
      task = currentTask;
    }
    return task;
  }
   /**
    * 删除任务
    * @param serial long
    */
   public final void removeTask(long serial) {
     synchronized (this) {
       taskMap.remove(serial);
     }
   }
  /**
   * 获取过期任务
   * @return List
   */
  public final List getExpiredTasks() {
    List expiredList = new ArrayList();
    synchronized (this) {
      Set entrys=taskMap.entrySet();
      for(Iterator it=entrys.iterator();it.hasNext();){
          Map.Entry entry=(Map.Entry)it.next();
          StockTask task=(StockTask)entry.getValue();
          // The list holds Map.Entry objects, not tasks. Tasks older than 30 seconds qualify,
          // except those with task ID 1, which need 60; a 45-second-old ID 1 task is not listed.
          if (System.currentTimeMillis() - task.getAddtime() > 30*1000) {
            if(task.getiTaskID()==1){
                if(System.currentTimeMillis() - task.getAddtime()>60*1000){
                    expiredList.add(entry);
                }
            }else{
                expiredList.add(entry);
            }
          }
      }
    }
    return expiredList;
  }

}
