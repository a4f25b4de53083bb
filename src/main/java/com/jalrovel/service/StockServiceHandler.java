/*
 * Dispatches connection-layer replies on the handler's thread. Each Message carries a StockTask in
 * obj and a Bundle holding req, data, exception_type and other values. message.what 1, 2, 3 and 5
 * are control cases: a listener refresh, cancellation, a new host info request, and a connection
 * broadcast. Any other what is routed by req. For task ID 0, the reply bytes are parsed into bean
 * objects here before the listener is called; other tasks get the raw bytes.
 */
package com.jalrovel.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalrovel.stock.bean.gqbq_data;
import com.jalrovel.stock.bean.remote_baseinfo2;
import com.jalrovel.stock.bean.sim_hqinfo;
import com.jalrovel.stock.bean.sim_tick;
import com.jalrovel.util.Logger;

public class StockServiceHandler
  extends Handler
{
  StockTask task;
  final StockService stockService;
  
  public StockServiceHandler(StockService stockservice)
  {
    this.stockService = stockservice;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    // Dispatch holds this handler's monitor, and the task field is overwritten by every message.
    synchronized (this)
    {
      try
      {
        int iExceptionType = message.getData().getInt("exception_type");
        Bundle data = message.getData();
        // obj may be null. Any branch that then calls a task method throws NullPointerException,
        // which the outer catch logs.
        this.task = ((StockTask)message.obj);
        if (message.what == 1)
        {
          this.task.getmUIListener().refreshUI(message.what, message.getData().getShort("req"), message.getData().getInt("wparam"), message.getData().getInt("lparam"), iExceptionType);
        }
        else if (message.what == 2)
        {
          // A task with ID 0 gets an extra refreshUI(10000) before the connection drops the
          // pending request keyed by getStockTaskKey.
          if (this.task.getiTaskID() == 0) {
            this.task.getmUIListener().refreshUI(10000);
          }
          this.stockService.mConn.cancelTask(this.task.getStockTaskKey());
        }
        else if (message.what == 3)
        {
          // Loads the reply bytes into the parser buffer, then immediately sends a new host info
          // request.
          this.stockService.m_pGetData.setM_lpBuf(message.getData().getByteArray("data"));
          this.stockService.m_pGetData.GetHostMoreInfo((byte)1);
        }
        else if (message.what == 5)
        {
          Bundle b = message.getData();
          // The action is the package name plus ".connect"; for package a.b it is a.b.connect.
          Intent intent = new Intent(new StringBuilder(String.valueOf(this.stockService.getPackageName())).append(".connect").toString());
          
          intent.putExtra("info", b.getString("info"));
          intent.putExtra("type", b.getInt("type"));
          this.stockService.sendBroadcast(intent);
        }
        // replies 4200, 13 and 1102 are consumed here; all others go to the task's listener
        else if ((message.getData().getShort("req") != 4200) && (message.getData().getShort("req") != 13) && (message.getData().getShort("req") != 1102)) {
          // A null task or a nonzero task ID takes this branch. Raw bytes are passed on only when
          // a listener exists.
          if ((this.task == null) || (this.task.getiTaskID() != 0))
          {
            if ((this.task != null) && (this.task.getmUIListener() != null)) {
              this.task.getmUIListener().refreshUI(message.what, message.getData().getShort("req"), message.getData().getByteArray("data"), iExceptionType, data);
            }
          }
          else
          {
            // what is rewritten to 2, so the listener receives parsed objects with what 2 whatever
            // value arrived.
            message.what = 2;
            if (message.getData().getShort("req") == 4207)
            {
              // Each parse follows one order: setM_lpBuf loads the reply bytes, then the matching
              // Ack method reads them into objects created here. Fixed-size arrays are filled with
              // fresh instances before that call.
              byte[] buf = message.getData().getByteArray("data");
              this.stockService.m_pGetData.setM_lpBuf(buf);
              sim_tick[] ticklist = new sim_tick['2'];
              for (int i = 0; i < ticklist.length; i++) {
                ticklist[i] = new sim_tick();
              }
              this.stockService.m_pGetData.GetTickDataAck(ticklist);
              this.task.getmUIListener().refreshUI(message.what, message.getData().getShort("req"), ticklist, iExceptionType, data);
            }
            else if (message.getData().getShort("req") == 4204)
            {
              // A NullPointerException while parsing is logged here, so the listener is still
              // called with the service's shared m_Hq object.
              try
              {
                this.stockService.m_pGetData.setM_lpBuf(message.getData().getByteArray("data"));
                this.stockService.m_pGetData.GetCurrStockDataACK(StockService.m_pStkInfo, this.stockService.m_Hq);
              }
              catch (NullPointerException e)
              {
                Logger.debug("tag", "个股行情数据获取错误:" + e);
              }
              this.task.getmUIListener().refreshUI(message.what, message.getData().getShort("req"), this.stockService.m_Hq, iExceptionType, data);
            }
            else if (message.getData().getShort("req") == 4203)
            {
              this.stockService.m_pGetData.setM_lpBuf(message.getData().getByteArray("data"));
              // 4203 and 4202 allocate the same array size and differ only in which Multi parser
              // fills it.
              sim_hqinfo[] hq = new sim_hqinfo['d'];
              for (int i = 0; i < hq.length; i++) {
                hq[i] = new sim_hqinfo();
              }
              this.stockService.m_pGetData.GetMultiCurrStockDataExACK(hq);
              this.task.getmUIListener().refreshUI(message.what, message.getData().getShort("req"), hq, iExceptionType, data);
            }
            else if (message.getData().getShort("req") == 4202)
            {
              this.stockService.m_pGetData.setM_lpBuf(message.getData().getByteArray("data"));
              sim_hqinfo[] hq = new sim_hqinfo['d'];
              for (int i = 0; i < hq.length; i++) {
                hq[i] = new sim_hqinfo();
              }
              this.stockService.m_pGetData.GetMultiCurrStockDataACK(hq);
              this.task.getmUIListener().refreshUI(message.what, message.getData().getShort("req"), hq, iExceptionType, data);
            }
            else if (message.getData().getShort("req") == 16)
            {
              this.stockService.m_pGetData.setM_lpBuf(message.getData().getByteArray("data"));
              remote_baseinfo2 base = new remote_baseinfo2();
              this.stockService.m_pGetData.GetBaseInfACK(base);
              this.task.getmUIListener().refreshUI(message.what, message.getData().getShort("req"), base, iExceptionType, data);
            }
            else if (message.getData().getShort("req") == 15)
            {
              this.stockService.m_pGetData.setM_lpBuf(message.getData().getByteArray("data"));
              gqbq_data baseinf = new gqbq_data();
              this.stockService.m_pGetData.GetGbbqInfAck(baseinf);
              this.task.getmUIListener().refreshUI(message.what, message.getData().getShort("req"), baseinf, iExceptionType, data);
            }
          }
        }
        else if (message.getData().getShort("req") == 4200)
        {
          // These replies update m_pGetData's state only; no listener is called.
          this.stockService.m_pGetData.setM_lpBuf(message.getData().getByteArray("data"));
          this.stockService.m_pGetData.GetBaseInfoAck();
        }
        else if (message.getData().getShort("req") == 13)
        {
          this.stockService.m_pGetData.setM_lpBuf(message.getData().getByteArray("data"));
          this.stockService.m_pGetData.GetHostMoreInfoACK();
          Logger.info("tag", "主站信息已经获取完毕");
        }
        else if (message.getData().getShort("req") == 1102)
        {
          this.stockService.m_pGetData.setM_lpBuf(message.getData().getByteArray("data"));
          this.stockService.m_pGetData.GetStockNumACK();
        }
      }
      catch (NullPointerException e)
      {
        // A NullPointerException anywhere above, such as from a missing listener or a null obj, is
        // logged and the message is dropped.
        Logger.info("e", e.toString());
      }
    }
  }
}
