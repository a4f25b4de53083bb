/*
 * Android service that owns the market-data connection and turns quote requests into queued tasks.
 * Static builders write a request code and its fields into the shared 4096-byte m_ReqBuffer, then
 * pass it to SendIt, which wraps it in a StockTask and puts it on mDataTaskQueue. onCreate picks
 * the server and starts the EcommDataThread connection, an AccessNetData thread and a
 * ConnectThread. doDataTask hands one task and its listener to the connection. The service can
 * also check and download the local code table code.dat. onDestroy stops the connection and ends
 * the whole process.
 */
package com.jalrovel.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.jalrovel.AppContext;
import com.jalrovel.entity.IpServer;
import com.jalrovel.entity.ServerInfo;
import com.jalrovel.stock.ByteUtil;
import com.jalrovel.stock.EGetData;
import com.jalrovel.stock.EcommDataThread;
import com.jalrovel.stock.StockConfig;
import com.jalrovel.stock.bean.autobase_req;
import com.jalrovel.stock.bean.emb_combhq_req;
import com.jalrovel.stock.bean.emb_gghq_req;
import com.jalrovel.stock.bean.emb_multihq_req;
import com.jalrovel.stock.bean.emb_tick_req;
import com.jalrovel.stock.bean.sim_codeinfo;
import com.jalrovel.stock.bean.sim_hqinfo;
import com.jalrovel.util.Logger;
import com.jalrovel.util.StockSearcher;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class StockService
  extends Service
{
  private static final String TAG = "StockService";
  /**
   * Static, so the value set through setInitActivity outlives any one service instance.
   */
  static UIListener initActivity;
  /**
   * Holds the code record of the most recent GetCurrStockData call; each call replaces it.
   */
  static sim_codeinfo m_pStkInfo = null;
  private static StockSearcher searchHandler;
  /**
   * PriorityBlockingQueue is unbounded, so 100 is only the initial capacity and put never blocks;
   * the order tasks leave in comes from StockTask's ordering.
   */
  static PriorityBlockingQueue<StockTask> mDataTaskQueue = new PriorityBlockingQueue(100);
  /**
   * Set true in onCreate and false in onDestroy, shared by every instance and thread in the
   * process.
   */
  static boolean isRun = false;
  public static boolean mInitData = false;
  /**
   * 'က' is 4096, the largest request any builder writes here; each builder overwrites the start of
   * this one array before queuing it.
   */
  static byte[] m_ReqBuffer = new byte['က'];
  private Thread mAccessNetDataTaskThread;
  EcommDataThread mConn;
  public StockServiceHandler mHandler;
  int m_nSZRcv = 0;
  int m_nSHRcv = 0;
  int m_nSFRcv = 0;
  int m_nSCRcv = 0;
  int m_nDCRcv = 0;
  int m_nZCRcv = 0;
  int m_nBHRcv = 0;
  EGetData m_pGetData = new EGetData();
  int nTimes = 0;
  
  sim_hqinfo m_Hq = new sim_hqinfo();
  /**
   * Captured once when the service object is built, as a yyyyMMdd number, and not refreshed later.
   */
  private int nowdate = getNowDate();
  private SharedPreferences sp;
  
  /**
   * Packs a 10-byte request: type 4204 at bytes 0-1, market code at 2-3, and the stock code
   * zero-padded into bytes 4-9.
   */
  public static void GetCurrStockData(UIListener uIListener, short setcode, String code, int iTaskID, short keyId)
  {
    sim_codeinfo p = new sim_codeinfo();
    p.setcode = setcode;
    p.Code = code.getBytes();
    m_pStkInfo = p;
    emb_gghq_req req4 = new emb_gghq_req();
    req4.req = 4204;
    req4.setcode = p.setcode;
    
    ByteUtil.putValue(req4.req, 0, 2, m_ReqBuffer);
    ByteUtil.putValue(req4.setcode, 2, 2, m_ReqBuffer);
    // Zeroing bytes 4-9 first keeps a shorter code from carrying leftover bytes from an earlier
    // request in the buffer.
    Arrays.fill(m_ReqBuffer, 4, 10, (byte) 0);
    System.arraycopy(p.Code, 0, m_ReqBuffer, 4, code.getBytes().length);
    
    SendIt(uIListener, m_ReqBuffer, 10, StockConfig.requestSeq, keyId, iTaskID, 4204);
  }
  
  /**
   * Builds a 704-byte request, type 4202: a 4-byte header, then one 7-byte record for each of up
   * to 100 codes.
   */
  public static void GetMultiCurrStockDataEx(UIListener uIListener, sim_codeinfo[] p, int iTaskID, short keyId)
  {
    // 'ʼ' is 700, exactly 100 records of 7 bytes, which matches the loop limit.
    byte[] gg = new byte['ʼ'];
    
    // each entry is 7 bytes: market code followed by up to 6 bytes of stock code
    for (int i = 0; i < Math.min(100, p.length); i++)
    {
      sim_codeinfo pp = p[i];
      // A null entry leaves its 7-byte slot all zeros, so later records keep their positions.
      if (pp != null)
      {
        byte[] buf = new byte[7];
        
        buf[0] = ((byte)pp.setcode);
        System.arraycopy(pp.Code, 0, buf, 1, Math.min(pp.Code.length, 6));
        System.arraycopy(buf, 0, gg, i * 7, 7);
      }
    }
    emb_combhq_req req = new emb_combhq_req();
    req.req = 4202;
    req.codehead = gg;
    // The count comes from the whole array, not from the number of records written or non-null.
    req.wantnum = ((short)p.length);
    
    ByteUtil.putValue(req.req, 0, 2, m_ReqBuffer);
    ByteUtil.putValue(req.wantnum, 2, 2, m_ReqBuffer);
    System.arraycopy(gg, 0, m_ReqBuffer, 4, gg.length);
    short len = (short)(gg.length + 4);
    SendIt(uIListener, m_ReqBuffer, len, StockConfig.requestSeq, keyId, iTaskID, 4202);
  }
  
  /**
   * Builds a 14-byte request, type 4207: market code at bytes 2-3, the code in 4-9, then the start
   * index and the count at 10-11 and 12-13. It always returns true, because nothing here can fail.
   */
  public static boolean GetTickData(UIListener uIListener, short setcode, String code, short startxh, short wantnum, int iTaskID, short keyId)
  {
    sim_codeinfo CodeInfo = new sim_codeinfo();
    CodeInfo.Code = code.getBytes();
    CodeInfo.setcode = setcode;
    
    emb_tick_req pReq = new emb_tick_req();
    pReq.req = 4207;
    System.arraycopy(CodeInfo.Code, 0, pReq.code, 0, code.getBytes().length);
    
    pReq.startxh = startxh;
    pReq.wantnum = wantnum;
    

    ByteUtil.putValue(pReq.req, 0, 2, m_ReqBuffer);
    ByteUtil.putValue(CodeInfo.setcode, 2, 2, m_ReqBuffer);
    Arrays.fill(m_ReqBuffer, 4, 10, (byte) 0);
    System.arraycopy(CodeInfo.Code, 0, m_ReqBuffer, 4, code.getBytes().length);
    ByteUtil.putValue(pReq.startxh, 10, 2, m_ReqBuffer);
    ByteUtil.putValue(pReq.wantnum, 12, 2, m_ReqBuffer);
    
    SendIt(uIListener, m_ReqBuffer, 14, StockConfig.requestSeq, keyId, iTaskID, 4207);
    return true;
  }
  
  /**
   * Packs one request into a StockTask and queues it. nMain carries the request sequence and
   * nAssis the caller's key. The buffer reference is stored in the task as it is, without a copy.
   */
  public static void SendIt(UIListener muiListener, byte[] lpBuf, int nBufLen, int nMain, int nAssis, int iTaskID, int req)
  {
    StockTask task = new StockTask();
    task.setLpBuf(lpBuf);
    task.setnBufLen(nBufLen);
    task.setnMain(nMain);
    task.setnAssis(nAssis);
    task.setmUIListener(muiListener);
    task.setiTaskID(iTaskID);
    task.setReq(req);
    newDataTask(task);
  }
  
  public static void clearHqhead()
  {
    EGetData.clearHqhead();
  }
  
  /**
   * Queues a 1-byte task of type 10000 with no listener and task id 1.
   */
  public static void clearLostRequest()
  {
    SendIt(null, new byte[1], 1, 0, 0, 1, 10000);
  }
  
  /**
   * The connection holds one listener at a time, so it is switched to this task's listener before
   * the send.
   */
  final void doDataTask(StockTask task)
  {
    this.mConn.setUIListener(task.getmUIListener());
    this.mConn.sendRequest(task.getLpBuf(), task.getnBufLen(), (short)task.getnMain(), (short)task.getnAssis(), task);
  }
  
  /**
   * Downloads the code table into tmp.dat and renames it to code.dat only after the stream has
   * ended. Returns false if the URL is malformed or any I/O step fails.
   */
  final boolean downLoadCodes()
  {
    boolean flag;
    
    try
    {
      URL url = new URL("http://203.0.113.10/code.rar");
      
      HttpURLConnection conn = (HttpURLConnection)url.openConnection();
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      conn.connect();
      conn.getContentLength();
      InputStream is = conn.getInputStream();
      File file = getDatabasePath("tmp.dat");
      if (!file.exists()) {
        file.createNewFile();
      }
      FileOutputStream fos = new FileOutputStream(file);
      byte[] buf = new byte['Ѐ'];
      // Copies in 1024-byte chunks ('Ѐ') until read returns zero or less.
      for (;;)
      {
        int count = is.read(buf);
        if (count <= 0) {
          break;
        }
        fos.write(buf, 0, count);
      }
      fos.close();
      is.close();
      
      file.renameTo(getDatabasePath("code.dat"));
      
      flag = true;
      Logger.info("down", "下载成功并且替换本地代码文件成功...");
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
      flag = false;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      
      flag = false;
    }
    return flag;
  }
  
  /**
   * Same layout as GetMultiCurrStockDataEx, but type 16 and at most 80 records: 80 × 7 = 560
   * bytes, 564 with the header.
   */
  public static void getFinalceData(UIListener uIListener, sim_codeinfo[] p, int iTaskID, short keyId)
  {
    byte[] buf = new byte[560];
    for (int i = 0; i < Math.min(80, p.length); i++)
    {
      sim_codeinfo pp = p[i];
      if (pp != null)
      {
        byte[] bu = new byte[7];
        bu[0] = ((byte)pp.setcode);
        System.arraycopy(pp.Code, 0, bu, 1, Math.min(pp.Code.length, 6));
        System.arraycopy(bu, 0, buf, i * 7, 7);
      }
    }
    autobase_req req = new autobase_req();
    req.req = 16;
    req.stknum = ((short)p.length);
    req.buf = buf;
    
    ByteUtil.putValue(req.req, 0, 2, m_ReqBuffer);
    ByteUtil.putValue(req.stknum, 2, 2, m_ReqBuffer);
    System.arraycopy(req.buf, 0, m_ReqBuffer, 4, buf.length);
    short len = (short)(buf.length + 4);
    SendIt(uIListener, m_ReqBuffer, len, StockConfig.requestSeq, keyId, iTaskID, 16);
  }
  
  /**
   * Same layout as getFinalceData, with request type 15.
   */
  public static void getGqbqinf(UIListener uIListener, sim_codeinfo[] p, int iTaskID, short keyId)
  {
    byte[] buf = new byte[560];
    for (int i = 0; i < Math.min(80, p.length); i++)
    {
      sim_codeinfo pp = p[i];
      if (pp != null)
      {
        byte[] bu = new byte[7];
        bu[0] = ((byte)pp.setcode);
        System.arraycopy(pp.Code, 0, bu, 1, Math.min(pp.Code.length, 6));
        System.arraycopy(bu, 0, buf, i * 7, 7);
      }
    }
    autobase_req req = new autobase_req();
    req.req = 15;
    req.stknum = ((short)p.length);
    req.buf = buf;
    
    ByteUtil.putValue(req.req, 0, 2, m_ReqBuffer);
    ByteUtil.putValue(req.stknum, 2, 2, m_ReqBuffer);
    System.arraycopy(req.buf, 0, m_ReqBuffer, 4, buf.length);
    short len = (short)(buf.length + 4);
    SendIt(uIListener, m_ReqBuffer, len, StockConfig.requestSeq, keyId, iTaskID, 15);
  }
  
  /**
   * Builds a 12-byte request, type 4203, from six consecutive 2-byte fields: market domain, column
   * type, start index, count and sort type.
   */
  public static void getMultiCurrStockDataEx(UIListener uIListener, short setDomain, short coltype, short startxh, short wantnum, short sorttype, int iTaskID, short keyId)
  {
    emb_multihq_req pReq = new emb_multihq_req();
    pReq.coltype = coltype;
    pReq.setDomain = setDomain;
    pReq.sorttype = sorttype;
    pReq.wantnum = wantnum;
    pReq.startxh = startxh;
    pReq.req = 4203;
    
    ByteUtil.putValue(pReq.req, 0, 2, m_ReqBuffer);
    ByteUtil.putValue(pReq.setDomain, 2, 2, m_ReqBuffer);
    ByteUtil.putValue(pReq.coltype, 4, 2, m_ReqBuffer);
    ByteUtil.putValue(pReq.startxh, 6, 2, m_ReqBuffer);
    ByteUtil.putValue(pReq.wantnum, 8, 2, m_ReqBuffer);
    ByteUtil.putValue(pReq.sorttype, 10, 2, m_ReqBuffer);
    
    SendIt(uIListener, m_ReqBuffer, 12, StockConfig.requestSeq, keyId, iTaskID, 4203);
  }
  
  private int getNowDate()
  {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    String date = sdf.format(new Date());
    // yyyyMMdd parsed as an int grows with the calendar day, so two such values compare in date
    // order.
    return Integer.parseInt(date);
  }
  
  /**
   * Returns true when code.dat is missing or its leading int is older than remotetime. For
   * example, local 5 and remote 7 give true, while 7 and 7 give false. Any read error gives false,
   * so a broken file does not trigger a download.
   */
  final boolean needUpdate(int remotetime)
  {
    boolean flag = true;
    try
    {
      File file = getDatabasePath("code.dat");
      if (file.exists())
      {
        // the local code table starts with its update date
        DataInputStream input = new DataInputStream(new FileInputStream(file));
        int localtime = input.readInt();
        Logger.info("tag", "服务器时间 :" + remotetime + "\t本地更新时间:" + localtime);
        input.close();
        if (localtime >= remotetime) {
          flag = false;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      flag = false;
    }
    return flag;
  }
  
  private static void newDataTask(StockTask task)
  {
    try
    {
      // Catching every exception keeps a failed enqueue from reaching the caller; the task is then
      // only logged and dropped.
      mDataTaskQueue.put(task);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.debug("StockService", "newDataTask", e);
    }
  }
  
  /**
   * Only asks the connection thread to send a keep-alive, whereas reconnect just raises the
   * networkChanged flag for that thread to act on.
   */
  public static void reConnect()
  {
    EcommDataThread.sendKeepAlive();
  }
  
  public static void reconnect()
  {
    EcommDataThread.networkChanged = true;
  }
  
  public static void setInitActivity(UIListener initActivity)
  {
    StockService.initActivity = initActivity;
  }
  
  public static void shutdownAndAwaitTerminationPicTask() {}
  
  /**
   * True only when the top activity of the most recent task has this package's name within its
   * component string.
   */
  boolean isRunningForeground()
  {
    boolean isRunningForeground = false;
    
    ActivityManager am = (ActivityManager)getSystemService("activity");
    if (am != null)
    {
      String currentPackageName = getPackageName();
      List<ActivityManager.RunningTaskInfo> appProcesses = am.getRunningTasks(1);
      

      isRunningForeground = (appProcesses != null) && (appProcesses.size() > 0) && 
        ((ActivityManager.RunningTaskInfo)appProcesses.get(0)).topActivity.toString().contains(currentPackageName);
    }
    return isRunningForeground;
  }
  
  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }
  
  @Override
  public void onCreate()
  {
    Logger.info("service", "启动service了");
    super.onCreate();
    this.mHandler = new StockServiceHandler(this);
    searchHandler = StockSearcher.getInstance(this);
    this.mConn = new EcommDataThread(this.mHandler, this);
    String ip = null;
    // Without a fetched server list, ip stays null and port 9999 is used.
    int port = 9999;
    if (AppContext.ipServer != null)
    {
      System.out.println("======>动态IP " + ((IpServer.HqServer)AppContext.ipServer.HQSERVER.get(0)).getNAME());
      // The quote server is always the first HQSERVER entry, while the serverList stored in
      // AppContext is built from getQHSERVER.
      ip = ((IpServer.HqServer)AppContext.ipServer.HQSERVER.get(0)).getSERVICE();
      port = Integer.parseInt(((IpServer.HqServer)AppContext.ipServer.HQSERVER.get(0)).getPORT());
      List<ServerInfo> servers = new ArrayList();
      for (IpServer.HqServer hq : AppContext.ipServer.getQHSERVER())
      {
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setHost(hq.getSERVICE());
        serverInfo.setPort(hq.getPORT());
        serverInfo.setName(hq.getNAME());
        servers.add(serverInfo);
      }
      AppContext.getInstance().serverList = servers;
    }
    this.mConn.setServer(ip, port);
    // stopLoop runs before start on the new connection thread.
    this.mConn.stopLoop();
    this.mConn.start();
    isRun = true;
    this.mAccessNetDataTaskThread = new Thread(new AccessNetData(this));
    this.mAccessNetDataTaskThread.start();
    new ConnectThread(this).start();
  }
  
  @Override
  public void onDestroy()
  {
    Logger.info("tag", "退出stockservice程序");
    super.onDestroy();
    isRun = false;
    EcommDataThread.running = false;
    this.mConn.disconnect();
    // Killing the process right after disconnecting means the static queue and flags never carry
    // over into a later service instance.
    android.os.Process.killProcess(android.os.Process.myPid());
    System.exit(1);
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    super.onStartCommand(intent, flags, startId);
    // 2 is Service.START_NOT_STICKY, so Android does not recreate the service on its own after
    // killing it.
    return 2;
  }
}
