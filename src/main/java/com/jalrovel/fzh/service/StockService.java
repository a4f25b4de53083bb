/*
 * Runs a background service that turns market-data requests into small binary packets, queues
 * them, sends them over an EComm connection and hands the answers back to screens through
 * UIListener callbacks. The static builders write fields into one shared buffer and call SendIt,
 * which puts a copy of the bytes in a StockTask on a priority queue. The AccessNetData thread
 * takes tasks from that queue one at a time and passes them to mConn. Answers come back as
 * Messages to StockServiceHandler, which dispatches on msg.what and the "req" field, parses the
 * bytes and refreshes the screen.
 */
package com.jalrovel.fzh.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.jalrovel.fzh.codeinfo.ReadCodeInfoTask0;
import com.jalrovel.fzh.codeinfo.ReadCodeInfoTask1;
import com.jalrovel.fzh.stock.CONST;
import com.jalrovel.fzh.stock.EComm;
import com.jalrovel.fzh.stock.EGetData;
import com.jalrovel.fzh.stock.Global;
import com.jalrovel.fzh.stock.Util;
import com.jalrovel.fzh.stock.bean.autobase_req;
import com.jalrovel.fzh.stock.bean.emb_combhq_req;
import com.jalrovel.fzh.stock.bean.emb_gghq_req;
import com.jalrovel.fzh.stock.bean.emb_multihq_req;
import com.jalrovel.fzh.stock.bean.emb_tick_req;
import com.jalrovel.fzh.stock.bean.gqbq_data;
import com.jalrovel.fzh.stock.bean.remote_baseinfo2;
import com.jalrovel.fzh.stock.bean.sim_codeinfo;
import com.jalrovel.fzh.stock.bean.sim_codeinfo_local;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;
import com.jalrovel.fzh.utils.NetStateUtil;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class StockService extends Service {
	public StockServiceHandler mHandler;
	//定义各市场接收计数
	int m_nSZRcv = 0, m_nSHRcv = 0, m_nSFRcv = 0,m_nSCRcv = 0,m_nDCRcv = 0,m_nZCRcv=0,m_nBHRcv=0;
	EComm mConn;
	/**
	 * Set by getNetTime, which TimeThread calls about once a second. It falls back to the device
	 * clock when the network is down or the request throws.
	 */
	public static Date date;
	/**
	 * Receives start-up results such as code loading and state display, and may be null. The
	 * handlers check it for null before calling refreshUI on it.
	 */
	static UIListener initActivity;
	public static void setInitActivity(UIListener ui) {
		initActivity = ui;
	}
	/**
	 * Parser shared by both handlers. Each use first sets its input with setM_lpBuf and then calls
	 * one read method, so those two steps must stay together.
	 */
	EGetData m_pGetData = new EGetData();
	
	sim_hqinfo m_Hq = new sim_hqinfo();
	/**
	 * Holds the code from the latest GetCurrStockData call; the EMB_GGHQ_NREQ branch passes it to
	 * GetCurrStockDataACK.
	 */
	static sim_codeinfo m_pStkInfo ;//当前个股信息
	/**
	 * Ordered by StockTask.compareTo. The 100 is only the initial capacity: a
	 * PriorityBlockingQueue grows as needed, so put never blocks.
	 */
	static PriorityBlockingQueue<StockTask> mDataTaskQueue = new PriorityBlockingQueue<StockTask>(100);
	/**
	 * Loop flag for AccessNetData and TimeThread; onDestroy clears it.
	 */
	static boolean isRun = false;
	private Thread mAccessNetDataTaskThread;

	/**
	 * One request buffer for the static request builders, which build one request at a time
	 * (synchronized). SendIt gives each task its own copy of the bytes, so a later request does not
	 * change a task still waiting in the queue.
	 */
	private static byte[] m_ReqBuffer = new byte[4096];
	
	/**
	 * szRead and shRead start at -1 and become 0 when the matching code read arrives in handler.
	 * codeinfo_local holds those two results at index 0 and 1.
	 */
	int szRead = -1;
	int shRead = -1;
	sim_codeinfo_local[] codeinfo_local = new sim_codeinfo_local[2];
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system will not recreate this service after killing it unless start intents are
		// pending. All threads are started in onCreate, not here.
		return Service.START_NOT_STICKY;
	}
	
	/**
	 * Order matters here. mHandler must exist before EComm is built with it, and mConn must exist
	 * before AccessNetData can call doDataTask. isRun must be true before the threads start, or
	 * their loops would exit at once.
	 */
	public void onCreate(){
		super.onCreate();
		 mHandler = new StockServiceHandler(this);
		 mConn = new EComm(mHandler,this);
		 mConn.start();
		 isRun = true;
		 mAccessNetDataTaskThread =new Thread(new AccessNetData(this));
		 mAccessNetDataTaskThread.start();

		 new ConnectThread(this).start();
		 new TimeThread(this).start();
	}
	/**
	 * 发送行情数据请求
	 * @param uiListener 回调UI接口
	 * @param setcode 市场代码
	 * @param code 个股代码
	 */
	public static synchronized void GetCurrStockData(UIListener uiListener, short setcode, String code,int StartID,short iTaskID) {
		sim_codeinfo pinfo =  new sim_codeinfo();
		pinfo.setcode = setcode;
		pinfo.Code = code.getBytes();
		m_pStkInfo = pinfo;
		emb_gghq_req pReq = new emb_gghq_req();
		// Layout of the 10-byte request: request type at bytes 0-1, market code at 2-3, then the
		// code from offset 4.
		pReq.req = CONST.EMB_GGHQ_NREQ;
		pReq.setcode = pinfo.setcode;
		Util.intToHByte(pReq.req, 0, 2, m_ReqBuffer);
		Util.intToHByte(pReq.setcode, 2, 2, m_ReqBuffer);
		// The code bytes start at offset 4, and the 10-byte send length leaves 6 bytes for them. A
		// longer code overruns that length, and a shorter one is padded with zeros.
		Arrays.fill(m_ReqBuffer, 4, 10, (byte) 0);
		System.arraycopy(pinfo.Code, 0, m_ReqBuffer, 4, code.getBytes().length);
		SendIt(uiListener, m_ReqBuffer, 10, Global.g_nMainID, iTaskID, StartID, CONST.EMB_GGHQ_NREQ);
	}
	/**
	 * Packs up to 100 codes as 7-byte entries: one byte of market code (only its low 8 bits
	 * survive the cast), then up to 6 code bytes, zero-padded. A null entry leaves its slot all
	 * zero, so later entries keep their positions.
	 */
	public static synchronized void GetMultiCurrStockDataEx(UIListener uiListener, sim_codeinfo[] pSimCodeinfo,int StartID, short iTaskID){
		final int maxCodeNum = 100;
		final int sizeNum = 7;
		
		byte[] bfBuf = new byte[sizeNum * maxCodeNum];
		for (int i = 0; i < Math.min(maxCodeNum, pSimCodeinfo.length); i++) {
			sim_codeinfo simCodeinfo = pSimCodeinfo[i];
			if (simCodeinfo == null) {
				continue;
			}
			
			byte[] bf = new byte[sizeNum];
			bf[0] = (byte) simCodeinfo.setcode;
			System.arraycopy(simCodeinfo.Code, 0, bf, 1, Math.min(simCodeinfo.Code.length, sizeNum -1));
			System.arraycopy(bf, 0, bfBuf, i*sizeNum, sizeNum);
		}
		
		emb_combhq_req pReq = new emb_combhq_req();
		pReq.req = CONST.EMB_COMBHQ_NREQ;
		pReq.codehead = bfBuf;
		pReq.wantnum = (short) pSimCodeinfo.length;
		Util.intToHByte(pReq.req, 0, 2, m_ReqBuffer);
		Util.intToHByte(pReq.wantnum, 2, 2, m_ReqBuffer);
		System.arraycopy(bfBuf, 0, m_ReqBuffer, 4, bfBuf.length);
		// The length counts 7 bytes per requested code plus the 4-byte header. For example, 3
		// codes give 3*7+4 = 25 bytes, and SendIt copies only those 25, even though all 700 bytes
		// of bfBuf went into the buffer.
		short iBufLen =(short) (pReq.wantnum * sizeNum + 4);
		SendIt(uiListener, m_ReqBuffer, iBufLen , Global.g_nMainID, iTaskID,StartID , CONST.EMB_COMBHQ_NREQ);
	}

	/**
	 * Builds a 14-byte tick request: type at 0-1, market code at 2-3, code at 4-9, start sequence
	 * number at 10-11 and count at 12-13. Always returns true.
	 */
	static public synchronized boolean GetTickData(UIListener uiListener, short setcode,String Code, short iStartxh, short iCount, int StartID,short iTaskID) {
		sim_codeinfo pinfo =  new sim_codeinfo();
		pinfo.Code = Code.getBytes();  
		pinfo.setcode = setcode;
		emb_tick_req pReq = new emb_tick_req();
		pReq.req = CONST.EMB_TICK_NREQ;
		System.arraycopy(pinfo.Code, 0, pReq.code, 0, Code.getBytes().length);
		pReq.startxh = iStartxh;
		pReq.wantnum = iCount;
		Util.intToHByte(pReq.req, 0, 2, m_ReqBuffer);
		Util.intToHByte(pinfo.setcode, 2, 2, m_ReqBuffer);
		Arrays.fill(m_ReqBuffer, 4, 10, (byte) 0);
		System.arraycopy(pinfo.Code, 0, m_ReqBuffer, 4, Code.getBytes().length);
		Util.intToHByte(pReq.startxh, 10, 2, m_ReqBuffer);
		Util.intToHByte(pReq.wantnum, 12, 2, m_ReqBuffer);
		SendIt(uiListener, m_ReqBuffer, 14, Global.g_nMainID, iTaskID, StartID, CONST.EMB_TICK_NREQ);
		return true;
	}
	/**
	 * The argument order does not match the parameter names. Callers pass iTaskID as nAssis and
	 * StartID as iTaskID, so the task's iTaskID holds StartID. A value of 0 picks the reply branch
	 * in the handler. The task keeps a copy of the first nBufLen bytes: callers build the next
	 * request in the same buffer.
	 */
	public static void SendIt(UIListener uiListener,byte[] lpBuf, int nBufLen, int nMain, int nAssis,int iTaskID,int iReq) {
		 StockTask st = new StockTask();
		 st.setLpBuf(Arrays.copyOf(lpBuf, nBufLen));
		 st.setnBufLen(nBufLen);
		 st.setnMain(nMain);
		 st.setnAssis(nAssis);
		 st.setmUIListener(uiListener);
		 st.setiTaskID(iTaskID);
		 // setReq must run before put, because it sets the priority the queue orders by. Changing
		 // it after insertion would not reorder the queue.
		 st.setReq(iReq);
    	 mDataTaskQueue.put(st);
    }
    final void doDataTask(StockTask st){
    	 // Runs on the AccessNetData thread. It narrows nMain and nAssis to short and passes the
    	 // task itself along with its bytes.
    	 mConn.SendIt(st.getLpBuf(), st.getnBufLen(), (short) st.getnMain(), (short) st.getnAssis(), st);
    }
    public static void reConnect() {
    	EComm.reConnect();
    }
    
    /**
	 * 读多股股本变迁信息
	 */
	public static synchronized void getGqbqinf(UIListener uiListener, sim_codeinfo[] pSimCodeinfo,int StartID, short iTaskID){
		final int maxCodeNum = 80;// 一包最多发送80个代码，如果超出，请用循环组包
		final int sizeNum = 7;// 标识每个代码长度

		byte[] bfBuf = new byte[sizeNum * maxCodeNum];
		for (int i = 0; i < Math.min(maxCodeNum, pSimCodeinfo.length); i++) {
			sim_codeinfo simCodeinfo = pSimCodeinfo[i];
			if (simCodeinfo == null) {
				continue;
			}
			// 将每个个股信息整成7长度的字节流，第一个字节是setcode，后面是股票代码，1+6=7
			byte[] bf = new byte[sizeNum];
			bf[0] = (byte) simCodeinfo.setcode;
			System.arraycopy(simCodeinfo.Code, 0, bf, 1, Math.min(simCodeinfo.Code.length, sizeNum -1));
			// 将每个7字节代码组拷贝到批量读取股本变迁标准包
			System.arraycopy(bf, 0, bfBuf, i*sizeNum, sizeNum);
		}
		
		// 封装系统协议批量读取股本变迁标准包
		autobase_req pReq = new autobase_req();
		pReq.req = CONST.AUTOGBBQ_EREQ;
		// stknum counts every array entry, including null ones and any beyond the 80th.
		pReq.stknum = (short) pSimCodeinfo.length;
		pReq.buf= bfBuf;
		Util.intToHByte(pReq.req, 0, 2, m_ReqBuffer);
		Util.intToHByte(pReq.stknum, 2, 2, m_ReqBuffer);
		System.arraycopy(pReq.buf, 0, m_ReqBuffer, 4, bfBuf.length);
		// 协议报文总长度
		short iBufLen =(short) (bfBuf.length + 4);
		SendIt(uiListener, m_ReqBuffer, iBufLen , Global.g_nMainID, iTaskID,StartID ,CONST.AUTOGBBQ_EREQ);
	}
	
	/**
	 * 读多股财务信息 
	 */
	public static synchronized void getFinalceData(UIListener uiListener, sim_codeinfo[] pSimCodeinfo,int StartID, short iTaskID){
		final int maxCodeNum = 80;// 一包最多发送80个代码，如果超出，请用循环组包
		final int sizeNum = 7;// 标识每个代码长度

		byte[] bfBuf = new byte[sizeNum * maxCodeNum];
		for (int i = 0; i < Math.min(maxCodeNum, pSimCodeinfo.length); i++) {
			sim_codeinfo simCodeinfo = pSimCodeinfo[i];
			if (simCodeinfo == null) {
				continue;
			}
			// 将每个个股信息整成7长度的字节流，第一个字节是setcode，后面是股票代码，1+6=7
			byte[] bf = new byte[sizeNum];
			bf[0] = (byte) simCodeinfo.setcode;
			System.arraycopy(simCodeinfo.Code, 0, bf, 1, Math.min(simCodeinfo.Code.length, sizeNum -1));
			// 将每个7字节代码组拷贝到批量读取基本资料标准包
			System.arraycopy(bf, 0, bfBuf, i*sizeNum, sizeNum);
		}
		
		// 封装系统协议批量读读取基本资料标准包
		autobase_req pReq = new autobase_req();
		pReq.req = CONST.AUTOBASE2_EREQ;
		pReq.stknum = (short) pSimCodeinfo.length;
		pReq.buf= bfBuf;
		Util.intToHByte(pReq.req, 0, 2, m_ReqBuffer);
		Util.intToHByte(pReq.stknum, 2, 2, m_ReqBuffer);
		System.arraycopy(pReq.buf, 0, m_ReqBuffer, 4, bfBuf.length);
		// 协议报文总长度
		short iBufLen =(short) (bfBuf.length + 4);
		SendIt(uiListener, m_ReqBuffer, iBufLen , Global.g_nMainID, iTaskID,StartID ,CONST.AUTOBASE2_EREQ);
	}
	
	
	/**
	 * 批量读行情
	 * @param uiListener	回调UI接口
	 * @param domain		行情刷新的市场code
	 * @param coltype		发送数据的行情数据类型
	 * @param startxh		行情刷新的开始顺序号
	 * @param wantnum		请求个数
	 * @param sorttype		行情刷新顺序的排列方式
	 */
	public static synchronized void getMultiCurrStockDataEx(UIListener uiListener,short domain, short coltype,short startxh, short wantnum, short sorttype,int StartID,short taskID) {
	
		emb_multihq_req pReq = new emb_multihq_req();
		pReq.coltype =coltype;
		pReq.setDomain = domain;
		pReq.sorttype = sorttype;
		pReq.wantnum = wantnum;
		pReq.startxh = startxh;
		pReq.req = CONST.EMB_MULTIHQ_NREQ;
		// The request is six 2-byte fields: type, domain, coltype, startxh, wantnum and sorttype,
		// giving 12 bytes.
		Util.intToHByte(pReq.req, 0, 2, m_ReqBuffer);
		Util.intToHByte(pReq.setDomain, 2, 2, m_ReqBuffer);
		Util.intToHByte(pReq.coltype, 4, 2, m_ReqBuffer);
		Util.intToHByte(pReq.startxh, 6, 2, m_ReqBuffer);
		Util.intToHByte(pReq.wantnum, 8, 2, m_ReqBuffer);
		Util.intToHByte(pReq.sorttype, 10, 2, m_ReqBuffer);
		int iBufLen = 12;
		SendIt(uiListener, m_ReqBuffer, iBufLen, Global.g_nMainID, taskID,StartID, CONST.EMB_MULTIHQ_NREQ);
	}
	
	/**
	 * Runs ConnectIt off the main thread. The null check only matters if mConn is unset; onCreate
	 * sets it before starting this thread.
	 */
	class ConnectThread extends Thread {
		final StockService service;
		
		ConnectThread(StockService s) {
			service = s;
		}
		public void run() {
			if ( service.mConn == null) {
				service.mConn = new EComm(service.mHandler, service);
				service.mConn.start();
			}
			service.mConn.ConnectIt();// 发现和连接
		}
	}
	
	/**
	 * This is the only consumer of the queue, so tasks reach mConn one at a time in queue order.
	 * Any exception from a send is printed, and the loop moves on to the next task.
	 */
	class AccessNetData implements Runnable {
		final StockService service;
		
		AccessNetData(StockService s) {
			service = s;
		}
		public void run() {
			Thread.currentThread().setName("AccessNetDataTask");
			while (isRun) {
				try {
					// take blocks until a task is queued.
					StockTask st = mDataTaskQueue.take();
					service.doDataTask(st);
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each round makes a network request before its one-second sleep, so a round can take well
	 * over a second.
	 */
	class TimeThread extends Thread {
		final StockService service;
		
		TimeThread(StockService s) {
			service = s;
		}
		public void run() {
			while (isRun) {
				try {
					service.getNetTime();
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 判断程序是否在前台运行
	 */
	final boolean isRunningForeground() {
		boolean isRunning = false;
		// 获取activity管理器
		ActivityManager am = (ActivityManager) this.getSystemService(this.ACTIVITY_SERVICE);
		if (am != null) {
			// 获得当前包名
			String pkgName = this.getPackageName();
			// 获得当前运行的task(任务)
			List<RunningTaskInfo> taskList = am.getRunningTasks(1);

			if (taskList != null && taskList.size() > 0) {
				// 获得当前activity的顶级activity
				ComponentName cnTopActivity = taskList.get(0).topActivity;
				if(cnTopActivity.toString().contains(pkgName)){
					isRunning = true;
				}
			}
		}
		// Returns false when the activity manager or the task list is missing or empty. It is true
		// only when the top activity's name contains this package name.
		return isRunning;
	}
	
	/**
	 * 通过Handler更新UI
	 */
	public class StockServiceHandler extends Handler {
		/**
		 * Reset from msg.obj at the start of every message.
		 */
		StockTask st ;
		final StockService service;
		public StockServiceHandler(StockService s) {
			service = s;
		}
		
		@Override
		public  synchronized void handleMessage(Message msg) {
			int iTaskID = msg.getData().getInt("exception_type");
			byte[] byteReq = null;
			Bundle bd = msg.getData();
			st = (StockTask) msg.obj;
			sim_hqinfo[] simhqinfo = null;
			if ( msg.what == Type.TYPE_ONTIME ) {
				st.getmUIListener().refreshUI(msg.what, msg.getData().getShort("req"), msg.getData().getInt("wparam"), msg.getData().getInt("lparam"),iTaskID);
			} else if ( msg.what == Type.TYPE_TIMEOUT ) {
				
				// Only tasks with iTaskID 0 tell their listener about the timeout (code 10000).
				// The task is removed from mConn in either case.
				if ( st.getiTaskID() == 0 ) {
					st.getmUIListener().refreshUI(10000);
				}    				
				// 删除任务
				service.mConn.removeStockTask(st.getStockTaskKey());
			} else if ( msg.what == Type.TYPE_UPDATEHOSTMORE ) {
				byteReq = msg.getData().getByteArray("data");
				service.m_pGetData.setM_lpBuf( byteReq);
				service.m_pGetData.GetHostMoreInfo(initActivity,(byte) 1);
			}else if ( msg.what == Type.TYPE_STATESHOW ) {
				Bundle bundle = msg.getData();
				int type = bundle.getInt("type");
				int mold = bundle.getInt("mold");
				if(type == 0){
					isRunningForeground();
				}else if(type == 2){
					// Type 2 is shown only while the app is in the foreground and a start-up
					// listener is set.
					if( isRunningForeground() && initActivity != null){
						initActivity.refreshUI(Type.hqAssignId,mold);
					}
				}
			} else if(msg.getData().getShort("req") == CONST.HOSTMORE_EREQ) {
				// 处理系统服务器主版本信息
				service.m_pGetData.setM_lpBuf( msg.getData().getByteArray("data"));
				// If the host answer parses, the server's info date is compared with the local
				// code file. When an update is needed, HqCodeService is started and the stock
				// count for CONST.SZ is requested from 0; otherwise codes load from local files.
				// If parsing fails, host info is requested again.
				if ( service.m_pGetData.GetHostMoreInfoACK() ) {
					// 获取服务器主版本信息成功，判断是否需要更新证券代码等本地数据文件
					if ( needUpdate(Global.g_hostmore_ans.szinfdate)) {
						startService(new Intent(StockService.this, HqCodeService.class));
						service.m_pGetData.GetStockNum(CONST.SZ, 0L);
					}else {
						getLocalCode();
					}
				} else {
					service.m_pGetData.GetHostMoreInfo(initActivity,(byte)1);
				}
			} else if( msg.getData().getShort("req") == CONST.STOCKNUM_NREQ) {
				service.m_pGetData.setM_lpBuf( msg.getData().getByteArray("data"));
				service.m_pGetData.GetStockNumACK();
			} else if( st != null && st.getiTaskID() == 0 ) {
				// 处理其他主动请求的网络请求
				msg.what = 2;
				switch( msg.getData().getShort("req") ) {
				case CONST.EMB_TICK_NREQ:
					byteReq = msg.getData().getByteArray("data");
					st.getmUIListener().refreshUI(msg.what,msg.getData().getShort("req"), byteReq, iTaskID);
					break;
				case CONST.EMB_GGHQ_NREQ:		
					service.m_pGetData.setM_lpBuf( msg.getData().getByteArray("data"));
					// The answer names its own code, which GetCurrStockDataACK reads. Each answer is
					// parsed into a new sim_hqinfo: the screen keeps it, so a later answer for
					// another screen must not change it.
					m_Hq = new sim_hqinfo();
					service.m_pGetData.GetCurrStockDataACK(m_pStkInfo, m_Hq);
					st.getmUIListener().refreshUI(msg.what,msg.getData().getShort("req"), m_Hq, iTaskID,bd);
					break;
				case CONST.EMB_MULTIHQ_NREQ:
					service.m_pGetData.setM_lpBuf( msg.getData().getByteArray("data"));
					simhqinfo = service.m_pGetData.GetMultiCurrStockDataExACK();
					st.getmUIListener().refreshUI(msg.what,msg.getData().getShort("req"), simhqinfo,  iTaskID,bd);
					break;
				case CONST.EMB_COMBHQ_NREQ:
					service.m_pGetData.setM_lpBuf( msg.getData().getByteArray("data"));
					simhqinfo = service.m_pGetData.GetMultiCurrStockDataExACK();
					st.getmUIListener().refreshUI(msg.what,msg.getData().getShort("req"), simhqinfo, iTaskID, bd);
					break;
				case CONST.AUTOBASE2_EREQ:
					service.m_pGetData.setM_lpBuf( msg.getData().getByteArray("data"));
					// Each answer is parsed into a new object, so the listener may keep it.
					remote_baseinfo2 baseinfo2 = new remote_baseinfo2();
					service.m_pGetData.GetBaseInfACK(baseinfo2);
				    st.getmUIListener().refreshUI(msg.what,msg.getData().getShort("req"), baseinfo2, iTaskID,bd);
					break;
				case CONST.AUTOGBBQ_EREQ:
					service.m_pGetData.setM_lpBuf( msg.getData().getByteArray("data"));
					gqbq_data bqdata =new gqbq_data();
					service.m_pGetData.GetGbbqInfAck(bqdata);
					st.getmUIListener().refreshUI(msg.what,msg.getData().getShort("req"), bqdata, iTaskID,bd);
					break;
				default:
				    break;
				}
			} else if ( st != null && st.getmUIListener() != null) {
				st.getmUIListener().refreshUI(msg.what, msg.getData().getShort("req"), msg.getData().getByteArray("data"), iTaskID,bd);
			}
		}
	}
	
	/**
	 * Gathers the two code-file reads started by getLocalCode: what 0 fills slot 0 and what 1
	 * fills slot 1. The second to arrive runs loadAndUpdateLocalCodesSZ with both slots and
	 * reports 0 on success or -1 on failure through hqRedCode.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				szRead = 0;
				codeinfo_local[0] =(sim_codeinfo_local) msg.obj;
				if(szRead==0 && shRead==0){
					boolean issucess=m_pGetData.loadAndUpdateLocalCodesSZ(codeinfo_local);
					if( initActivity != null ) {
						if(issucess){
							initActivity.refreshUI(Type.hqRedCode,0);
						}else {
							initActivity.refreshUI(Type.hqRedCode,-1);
						}
					}
				}
				break;
			case 1:
				shRead = 0;
				codeinfo_local[1] =(sim_codeinfo_local) msg.obj;
				if(szRead==0 && shRead==0){
					boolean issucess=m_pGetData.loadAndUpdateLocalCodesSZ(codeinfo_local);
					if( initActivity != null ) {
						if(issucess){
							initActivity.refreshUI(Type.hqRedCode,0);
						}else {
							initActivity.refreshUI(Type.hqRedCode,-1);
						}
					}
				}
				break;
			default:
				break;
			}
		}
		
	};
   public void getLocalCode() {
	   // Uses the thread-pool executor rather than the serial default, so both reads run at the
	   // same time; each reports back to handler.
	   new ReadCodeInfoTask0(handler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	   new ReadCodeInfoTask1(handler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}
	
    /**
     * The file's modification day, formatted as a yyyyMMdd number, is compared with szinfdate. A
     * day at or after szinfdate means no update is needed. A missing file means an update is
     * needed, and any exception means none is.
     */
    final boolean needUpdate(int szinfdate) {
		boolean isNeedUpdate = true;

		try {
			// 获取本地证券文件属性，以此判断是否需要更新
			String fileName = String.valueOf(AppContext.data_file) + "_1" + ".dat";
			File csvFile0 = getFileStreamPath(fileName);
			if (csvFile0.exists()) {
				long modDate = csvFile0.lastModified();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				String modDateStr = sdf.format(new Date(modDate));
				int modDateInt = Integer.valueOf(modDateStr);
				if (modDateInt >= szinfdate) {
					isNeedUpdate = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			isNeedUpdate = false;
		}
		
		return isNeedUpdate;
	}
    
    final void getNetTime() {
		try {
			if(NetStateUtil.isNetworkAvailable()){
				URL url = new URL("http://www.baidu.com");//取得资源对象
		        URLConnection uc = url.openConnection();//生成连接对象
		        uc.connect(); //发出连接
		        // getDate returns 0 when the response has no Date header, which gives a Date at
		        // the epoch.
		        long ld = uc.getDate(); //取得网站日期时间
		        date = new Date(ld); //转换为标准时间对象
			}else{
				date = new Date();
			}
		} catch (Exception e) {
			e.printStackTrace();
			date = new Date();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
		EComm.isRun = false;
		mConn.CloseServer();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}

}
