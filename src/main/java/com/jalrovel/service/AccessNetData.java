/*
 * Worker loop that takes each StockTask from StockService's shared static queue and passes it to
 * doDataTask, for as long as StockService.isRun stays true.
 */
package com.jalrovel.service;

import com.jalrovel.util.Logger;

class AccessNetData
  implements Runnable
{
  final StockService stockService;
  
  AccessNetData(StockService stockservice)
  {
    this.stockService = stockservice;
  }
  
  @Override
  public void run()
  {
    Thread.currentThread().setName("AccessNetDataTask");
    while (StockService.isRun)
    {
      StockTask task = null;
      try
      {
        task = (StockTask)StockService.mDataTaskQueue.take();
        this.stockService.doDataTask(task);
      }
      catch (Exception e)
      {
        // A failed task is logged, and the loop goes on to the next task.
        e.printStackTrace();
        Logger.debug("StockService", "task run", e);
      }
    }
  }
}
