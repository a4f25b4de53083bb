/*
 * One-pass startup for the stock service. It makes sure a code table file exists under the
 * database path, loads it and tells the waiting activity, then opens the server connection and
 * requests host info. It then waits for the host info date and downloads a newer code table when
 * the service says one is needed. All state is shared through StockService fields and statics.
 * needrun is cleared at the end, so a later run() call on the same thread object does nothing.
 */
package com.jalrovel.service;

import android.content.Context;

import com.jalrovel.stock.EcommDataThread;
import com.jalrovel.stock.StockConfig;
import com.jalrovel.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class ConnectThread
  extends Thread
{
  final StockService stockService;
  boolean needrun = true;
  
  ConnectThread(StockService stockservice)
  {
    this.stockService = stockservice;
  }
  
  @Override
  public void run()
  {
    if (this.needrun)
    {
      Context context = this.stockService;
      File file = context.getDatabasePath("code.dat");
      // Creating the parent directory first lets the FileOutputStream below create the file on a
      // fresh install.
      file.getParentFile().mkdirs();
      // first run: copy the bundled code table out of the assets
      if (!file.exists()) {
        try
        {
          InputStream is = context.getAssets().open(new StringBuilder("codes/").append("code.dat").toString());
          FileOutputStream fos = new FileOutputStream(file);
          byte[] buf = new byte['က'];
          for (;;)
          {
            int count = is.read(buf);
            if (count == -1) {
              break;
            }
            fos.write(buf, 0, count);
          }
          fos.flush();
          fos.close();
          is.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      File localfile = this.stockService.getDatabasePath("code.dat");
      // mInitData and the activity callback happen only when loadLocalCodes reports success.
      if (this.stockService.m_pGetData.loadLocalCodes(localfile))
      {
        StockService.mInitData = true;
        this.stockService.m_pGetData.Translate();
        if (StockService.initActivity != null)
        {
          StockService.mInitData = true;
          this.stockService.m_pGetData.Translate();
          Logger.info("tag", "开始回调主界面，通知初始化完毕%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
          StockService.initActivity.refreshUI(1);
        }
      }
      // An existing mConn on the service is reused; otherwise one is created, configured and
      // started before connect is called.
      if (this.stockService.mConn == null)
      {
        this.stockService.mConn = new EcommDataThread(this.stockService.mHandler, this.stockService);
        this.stockService.mConn.setServer("203.0.113.12", 9999);
        this.stockService.mConn.stopLoop();
        this.stockService.mConn.start();
      }
      this.stockService.mConn.connect();
      this.stockService.m_pGetData.GetHostMoreInfo((byte)1);
      
      // wait up to about ten seconds for the host info to arrive
      this.stockService.nTimes = 0;
      // Polls once per second until szinfdate is positive, giving up after eleven completed sleeps
      // (when nTimes reaches 11); an interrupted sleep does not count.
      while (StockConfig.hostMoreAns.szinfdate <= 0) {
        try
        {
          Logger.info("tag", "等待更新...............");
          Thread.sleep(1000L);
          this.stockService.nTimes += 1;
          if (this.stockService.nTimes > 10) {
            break;
          }
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
      long start = System.currentTimeMillis();
      if (this.stockService.needUpdate(StockConfig.hostMoreAns.szinfdate))
      {
        int i = 0;
        long down;
        // Retry loop: each failed download is followed by a one-minute sleep, and i stops it after
        // the attempt made with i equal to 11, so there are at most twelve downLoadCodes calls;
        // down includes those waits.
        for (;;)
        {
          boolean flag = this.stockService.downLoadCodes();
          down = System.currentTimeMillis() - start;
          if (flag) {
            break;
          }
          try
          {
            Thread.sleep(60000L);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
          if (i > 10) {
            break;
          }
          i++;
        }
        long start2 = System.currentTimeMillis();
        // This local update runs even when every download attempt failed.
        this.stockService.m_pGetData.loadAndUpdateLocalCodes(localfile);
        Logger.info("&&&&&&", "下载代码表耗时：" + down + "本地更新耗时:" + (System.currentTimeMillis() - start2));
      }
      else
      {
        Logger.info("updateCode", "代码表已经是最新，不需要更新...");
      }
      try
      {
        Thread.sleep(60000L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      this.needrun = false;
    }
  }
}
