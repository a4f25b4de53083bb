/*
 * Keeps one TCP connection to a quote server chosen from a list, queues outgoing requests and
 * turns incoming packets into handler messages. SendIt tags each request's AssisID with a task
 * key, stores the task in the ControlAdapter and lets DoIdle and SendBufTop write the head of the
 * queue. m_bIdle is cleared on each write and set again when a full answer arrives or 25 s pass,
 * and DoIdle writes only while it is set. The run loop reads a header and body, looks the task up
 * by the key in the answer's AssisID and posts TYPE_ONRECV to m_pControl. ConnectIt connects and
 * starts a once-a-second thread for timeouts and heartbeats, while read failures reconnect through
 * tryConnect or tryConnectWithoutPromote, both built on DoConnectOrProxy.
 */
package com.jalrovel.fzh.stock;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.jalrovel.fzh.crash.CrashHandler;
import com.jalrovel.fzh.checksum.Decompressor;
import com.jalrovel.fzh.entity.ServerInfo;
import com.jalrovel.fzh.service.AppContext;
import com.jalrovel.fzh.service.ControlAdapter;
import com.jalrovel.fzh.utils.NetStateUtil;
import com.jalrovel.fzh.service.PreferencesUtil;
import com.jalrovel.fzh.service.StockService;
import com.jalrovel.fzh.service.StockTask;
import com.jalrovel.fzh.service.Type;
import com.jalrovel.fzh.stock.bean.Count;
import com.jalrovel.fzh.stock.bean.NAnsHead;
import com.jalrovel.fzh.stock.bean.REQBUFFER;
import com.jalrovel.fzh.stock.bean.emb_alive_req;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The thread body, run(), is the only code that reads the socket; writes go through SendBufTop
 * from whichever thread calls SendIt, DoIdle or a reconnect.
 */
public class EComm extends Thread {

	/**
	 * Lock shared by SendIt, SendBufTop and removeLostRequset so the queue array and m_SendTop
	 * change together.
	 */
	private Object taskObject = new Object();
	private DataInputStream m_in = null;
	private DataOutputStream m_out = null;
	private final int MAX_SENDBUF_NUM = 35;
	/**
	 * FIFO of requests waiting to be written; entry 0 is the next one SendBufTop writes, and
	 * entries 0 to m_SendTop-1 are the valid ones.
	 */
	private REQBUFFER[] m_SendBuf = new REQBUFFER[MAX_SENDBUF_NUM];
	/**
	 * Number of queued entries, at most MAX_SENDBUF_NUM, since SendIt refuses to add beyond that.
	 */
	short m_SendTop = 0;
	StockTask mStockTask;
	private boolean mOutConnectFlag = false;
	/**
	 * Set from outside to ask run() to reconnect on its next pass; run() clears it right after.
	 */
	public boolean isNetConnect = false;
	boolean isConnect = false;//最近一次连接结果
	/**
	 * Counts 200 ms waits in run() while disconnected; at 600 (about 2 minutes) a reconnect is
	 * tried.
	 */
	int sleepCount = 0;
	/**
	 * Body of the answer being read; its length bounds the PacketLen that run() accepts.
	 */
	private byte[] m_AnsBuffer = new byte[32784];
	/**
	 * Header bytes read so far, filled in pieces as size_load grows.
	 */
	private byte[] m_HeadBuffer = new byte[NAnsHead.sizeof()];
	public StockService.StockServiceHandler m_pControl;
	/**
	 * While true, both run() and the watchdog threads keep looping.
	 */
	public static boolean isRun=true;//启动标志
	/**
	 * Connected flag shared by run(), SendIt and the watchdog threads; SendIt queues nothing while
	 * it is false.
	 */
	static boolean m_bConnect = false;
	/**
	 * True when no written request is waiting for its answer; SendBufTop clears it on write, run()
	 * sets it after a full packet and DoIdle after 25 s of silence.
	 */
	static boolean m_bIdle;
	private Context m_context;
	//重连标志（用户切换服务器）
	private static boolean mReConnect = false;
	/**
	 * Maps task keys to StockTasks: SendIt registers them and run() looks them up by the key
	 * carried in an answer's AssisID.
	 */
	ControlAdapter mControlAdapter =new ControlAdapter();
	//socket发包上次时间
	private long lastSocketSendTime;
	private Socket m_Client;


	/**
	 * m_bIdle is static, so creating any instance resets it for all of them.
	 */
	public EComm(){
		super();
		m_bIdle = true;
	}
	// 构造函数
	public EComm(StockService.StockServiceHandler pControl,Context context) {
		super();
		m_pControl = pControl;
		m_bIdle = true;
		mControlAdapter =new ControlAdapter();
		this.m_context=context;
	}

	/**
	 * 连接服务器
	 * 
	 * @param serverInfo
	 * @return
	 */
	private boolean connectToServer(ServerInfo serverInfo) {
		// Connect timeout in milliseconds; reads later use a separate 60 s timeout.
		int TIMEOUT = 8000;
		boolean connectResult = false;
		try {
			// Host and port are recorded globally before connecting, so they change even when the
			// attempt fails.
			AppContext.HOST = serverInfo.getHost();
			AppContext.PORT = serverInfo.getPort();
			// Any previous socket is closed first so only one is held in m_Client.
			closeClient();
			m_Client = new Socket();
			SocketAddress remoteAddr = new InetSocketAddress(
					serverInfo.getHost(), Integer.parseInt(serverInfo.getPort()));
			// Blocks up to 8 s; any failure here, including a non-numeric port rejected by
			// parseInt, ends in the catch and returns false.
			m_Client.connect(remoteAddr, TIMEOUT);
			// With a 60 s read timeout, a silent server makes run()'s read throw, which leads to a
			// silent reconnect.
			m_Client.setSoTimeout(60 * 1000);
			m_in = new DataInputStream(m_Client.getInputStream());
			m_out = new DataOutputStream(m_Client.getOutputStream());
			connectResult = true;
			// Starting the idle clock now keeps DoIdle from probing right after connecting.
			lastSocketSendTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			closeClient();
			connectResult = false;
		}
		return connectResult;
	}

	/**
	 * Close errors are ignored and m_Client keeps its reference to the closed socket.
	 */
	private void closeClient() {
		if (m_Client != null) {
			try {
				m_Client.close();
			} catch (IOException e) {
			}
		}
	}

	// ----------------------------------------------------------------------------------
	// 功能：关闭连接
	// 参数：
	// 返回：
	// ----------------------------------------------------------------------------------
	public void CloseServer() {
		Log.i("tag", "关闭socket线程连接");
		// Does nothing unless connected, so a second call returns at once.
		if (m_bConnect) {
			// Clearing the flag first stops the watchdog's per-second work and the reader's socket
			// reads before the socket goes away.
			m_bConnect = false;
			try {
				if (m_Client != null) {
					m_Client.shutdownOutput();
					m_Client.shutdownInput();
					m_Client.close();
					Log.i("tag", "关闭socket线程连接++++");
				}
				// Waits at most 3 s for this thread to end; any error, including an interrupt, is
				// swallowed.
				join(3000);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * ConnectIt
	 * 
	 * @return
	 */
	public synchronized boolean ConnectIt() {
		Log.i("ecommview","开始建立连接");
		boolean connectResult = false;
		// Drops any existing connection so a fresh one is made from the server list.
		CloseServer();
		if(DoConnectOrProxy(true)){
			m_bConnect = true;
			//连接成功线程
			new Thread(new Runnable() {
				// Seconds counted while connected; drives the heartbeat and the host-list refresh.
				int xtcount=0;
				@Override
				public void run() {
					byte[] buf = new byte[10];
					while(isRun) {
						try {
							// sleep is Thread's static method, so it pauses this watchdog thread,
							// not the EComm thread.
							sleep(1000);
						} catch (InterruptedException e) {
						}
						//开始启动连接，连接中，则执行
						if(m_bConnect){
							//执行StockTask
							for(Map.Entry<Long,StockTask> mTask:mControlAdapter.getGqInstance()){
								StockTask mTaskValue =mTask.getValue();
								if(mTaskValue.getmUIListener()!=null){
									Message msg = new Message();
									mTaskValue.setStockTaskKey(mTask.getKey());
									msg.obj = mTaskValue;
									msg.what = Type.TYPE_TIMEOUT;
									m_pControl.sendMessage(msg);
								}
							}
							//发送心跳包
							if (xtcount%20== 0 ) {
								if (m_bIdle && m_SendTop <= 0) {
									emb_alive_req emb_alive_req = new emb_alive_req();
									emb_alive_req.req = CONST.EMB_ALIVE_NREQ;
									Util.intToHByte(emb_alive_req.req, 0, 2, buf);
									if (NetStateUtil.isNetworkAvailable())
										SendIt(buf, 2, Global.g_nMainID,
												Global.g_nAssisID, null);
								}
							}
							// True at counts 1799, 3599 and so on, so a host-list refresh is asked
							// for about every 30 minutes of connected time.
							if((xtcount+1)%1800==0){
								Message msg = new Message();
								msg.what=Type.TYPE_UPDATEHOSTMORE;
								m_pControl.sendMessage(msg);
							}
							xtcount++;
						}
					}
				}
			}).start();;
			connectResult = true;
		}else{
			m_bConnect = false;
		}
		return connectResult;
	}

	/**
	 * 尝试连接
	 * @param type false:暂停提醒  true:弹出连接界面
	 * @return
	 */
	public synchronized boolean DoConnectOrProxy(boolean type) {
		if (!NetStateUtil.isNetworkAvailable()) {
			Log.i("tag", "没有网络，不进行重连...............");
			return false;
		}
		// With an empty list the server lookup below throws.
		List<ServerInfo> proxyHosts = AppContext.serverInfos;
		//手机选择的索引值
		int serverIndex = PreferencesUtil.getPreferenceIntData("SERVER_INDEX", -1);
		// A stored index past the end is clamped to the last server (5 servers, index 7 gives 4);
		// -1 means no choice, so one is picked at random.
		if(serverIndex>=proxyHosts.size())
			serverIndex=proxyHosts.size()-1;
		//索引值为－1，随机选择一个服务器地址
		ServerInfo sInfo = proxyHosts.get(serverIndex==-1?new Random().nextInt(proxyHosts.size()):serverIndex);
		boolean connectResult=false;
		// A null entry skips connecting and returns false, leaving m_bConnect and mReConnect
		// unchanged.
		if(sInfo==null){//未取到服务器连接
			Log.i("tag", "服务器地址为空,不进行重连...............");
		}else{
			//消息提示开始连接
			if(type){
				cmsg = new Message();
				cmsg.what=Type.TYPE_STATESHOW;
				bcinfo=new Bundle();
				bcinfo.putString("info", "开始连接服务器");
				bcinfo.putInt("type",0);
				cmsg.setData(bcinfo);
				m_pControl.sendMessage(cmsg);	
			}
			connectResult = connectToServer(sInfo);
			if(!connectResult){
				// After a failure every server is tried in list order, the first choice included
				// again, until one connects.
				for (int i = 0; i < proxyHosts.size(); i++) {
					sInfo = proxyHosts.get(i);
					if(type){
						cmsg = new Message();
						cmsg.what=Type.TYPE_STATESHOW;
						bcinfo=new Bundle();
						bcinfo.putString("info", "重新连接服务器");
						bcinfo.putInt("type",0);
						cmsg.setData(bcinfo);
						m_pControl.sendMessage(cmsg);	
					}
					if (connectToServer(sInfo)) {
						connectResult=true;
						break;
					}
				}
			}
			if(type){
				cmsg = new Message();
				cmsg.what=Type.TYPE_STATESHOW;
				bcinfo=new Bundle();
				if(connectResult){
					bcinfo.putString("info", "连接成功!");
					bcinfo.putInt("mold", 0);
					Log.e("连接服务器名称", sInfo.getHost());
				}else{
					bcinfo.putInt("mold", -1);
					bcinfo.putString("info", "连接失败!");
				}
				bcinfo.putInt("type",2);
				cmsg.setData(bcinfo);
				m_pControl.sendMessage(cmsg);	
			}
			// The outcome is published to the shared flag and any pending server switch counts as
			// handled.
			m_bConnect=connectResult;
			mReConnect = false;
		}
		return connectResult;
	}

	/**
	 * Called from SendIt under taskObject; writes the queue head only while no answer is awaited.
	 */
	void DoIdle() {
		// m_Client must be non-null here; isConnected stays true after a close, so a closed socket
		// is caught by the urgent-data probe below instead.
		if (!m_Client.isConnected()) {
			tryConnect();
		}
		// After 25 s without traffic the awaited answer is given up on, the server is probed and
		// the clock restarts; example: last activity at t=0, a call at t=26 s takes this branch.
		if (lastSocketSendTime > 0 && System.currentTimeMillis() - lastSocketSendTime > 25 * 1000) {
			if (!m_bIdle)
				m_bIdle = true;

			if (isServerClose()) {
				Log.i("tag", "很长 时间没接受到数据包，检测网络状态...");  
				tryConnect();
			}
			lastSocketSendTime = System.currentTimeMillis();
		}
		if (m_bIdle)
			SendBufTop();
	}

	/**
	 * Returns 0 when it wrote the head, when the queue is empty or when there is no network, and
	 * -1 on a write error, which leaves the entry queued for the next try.
	 */
	public int SendBufTop()// 发送失败返回-1
	{
		int len = 0;
		synchronized (taskObject) {
			if(NetStateUtil.isNetworkAvailable())
			if (m_SendTop > 0) {
				try {  
					// Marks a request as in flight before writing, so DoIdle sends nothing more
					// until the answer arrives or 25 s pass.
					m_bIdle = false;
					byte[] head = { m_SendBuf[0].ReqBuffer[0],
							m_SendBuf[0].ReqBuffer[1] };
					// Only PackLeten payload bytes are written, which SendIt sets to the caller's
					// buflen.
					int nBytesSent = m_SendBuf[0].NReqHeader.PackLeten;

					// The header fields are written byte-swapped (little-endian); the queued entry
					// keeps its values, so a retry of the same entry sends the same header.
					m_out.writeInt(Util.intToHInt(m_SendBuf[0].NReqHeader.dwcrc));
					m_out.writeByte(m_SendBuf[0].NReqHeader.Version);
					m_out.writeByte(m_SendBuf[0].NReqHeader.Compressed);
					m_out.writeByte(m_SendBuf[0].NReqHeader.Encrypted);
					m_out.writeByte(m_SendBuf[0].NReqHeader.Reserved);
					m_out.writeInt(Util.intToHInt(m_SendBuf[0].NReqHeader.cookie));
					m_out.writeInt(Util.intToHInt(m_SendBuf[0].NReqHeader.MainID));
					m_out.writeInt(Util.intToHInt(m_SendBuf[0].NReqHeader.AssisID));
					m_out.writeInt(Util.intToHInt(m_SendBuf[0].NReqHeader.PackLeten));
					m_out.writeInt(Util.intToHInt(m_SendBuf[0].NReqHeader.RawLen));
					m_out.writeByte(m_SendBuf[0].NReqHeader.Priority);

					// The payload follows 29 header bytes: six ints and five single bytes.
					m_out.write(m_SendBuf[0].ReqBuffer, 0,nBytesSent);
					m_out.flush();// 发送数据
					lastSocketSendTime = System.currentTimeMillis();
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
				// After a successful write the queue shifts left by one; example: with 3 entries,
				// entries 1 and 2 move to 0 and 1 and m_SendTop becomes 2.
				if (m_SendTop > 1) {
					for (int i = 0; i < m_SendTop - 1; i++) {
						m_SendBuf[i] = m_SendBuf[i + 1];
					}
					m_SendTop--;
				} else {
					if (m_SendTop >= 0) {
						m_SendTop--;
					}
				}
			} else {
				len = 0;
			}
		}
		return len;
	}
	
	/**
	 * 请求加入发送队列并尝试发送
	 * @return 0:已处理  -1:未连接或已清除任务
	 */
	public int SendIt(byte[] ReqBuffer, int buflen, short nMainID,
			int nAssisID, StockTask taskpara) {
		long taskKey = 1;
		int result = -1;
		synchronized (taskObject) 
		{
			// Request number 10000 with a task clears the whole queue and its tasks instead of
			// sending, and the call returns -1.
			if (taskpara != null && taskpara.getReq() == 10000) {
				removeLostRequset();
				Log.i("rmtag", "删除任务。。。。。。。。。。。。。************");

			} else if (m_bConnect) {
				try {
					int nTmpSeparator;
					int nTmpAssisID;
					// With 35 entries queued the request is not stored and 0 is still returned.
					if(m_SendTop>=MAX_SENDBUF_NUM) return 0;
					// A new key per call; only its low 16 bits are sent, and run() looks the task
					// up by those bits.
					taskKey=Count.getSynCount();
					StockTask taskpara_CopyTo_gTaskList = taskpara;
					if (taskpara_CopyTo_gTaskList != null) {
						mControlAdapter.putInstance(taskKey,taskpara_CopyTo_gTaskList);
					}
					// The packet's AssisID carries the key in its high 16 bits and the caller's
					// AssisID in its low 16; example: key 0x12345 and nAssisID 7 give 0x23450007.
					nTmpAssisID = ((int) taskKey) & 0xFFFF;
					nTmpSeparator = (nTmpAssisID << 16) + (nAssisID & 0xFFFF);
					boolean mtmpflag = false;
					boolean msendFlag = false;
					// Starting at 1 means entry 0, the next to be written, is never replaced.
					for (int i = 1; i < m_SendTop; i++) {
						//当前请求和原来请求类型 相等, from the same screen: a waiting request of another
						// screen keeps its place, or that screen would never get its answer
						StockTask waiting = mControlAdapter.peekInstance((m_SendBuf[i].NReqHeader.AssisID >> 16) & 0xFFFF);
						msendFlag = m_SendBuf[i].NReqHeader.oldAssisID == nAssisID && taskpara != null && waiting != null
								&& waiting.getmUIListener() == taskpara.getmUIListener();
						// For the listed kinds, a waiting request of the same kind from the same
						// listener is overwritten in place with the new bytes and key, keeping its
						// queue position instead of adding a second entry.
						if (msendFlag
								&& (nAssisID == CONST.FXT_ASSISID
										|| nAssisID == CONST.JUSTCURRHQ
										|| nAssisID == CONST.ZST_ASSISID
										|| nAssisID == Type.homeAssignId
										|| nAssisID == Type.homeAssignId2
										|| nAssisID == Type.hqtick
										|| nAssisID == Type.hqgghq
										|| nAssisID == Type.hqcomhq
										|| nAssisID == Type.OpitionalAssignId)) {
							if (taskpara != null) {
								mtmpflag = true;
							}
							m_SendBuf[i].NReqHeader.dwcrc = 0;
							m_SendBuf[i].NReqHeader.Version = 0;
							m_SendBuf[i].NReqHeader.Compressed = 0;
							m_SendBuf[i].NReqHeader.Encrypted = 0;
							m_SendBuf[i].NReqHeader.Reserved = 0;
							m_SendBuf[i].NReqHeader.cookie = 0;
							m_SendBuf[i].NReqHeader.MainID = nMainID;
							m_SendBuf[i].NReqHeader.AssisID = nTmpSeparator;
							m_SendBuf[i].NReqHeader.oldAssisID = nAssisID;
							m_SendBuf[i].NReqHeader.Priority = 0;
							m_SendBuf[i].NReqHeader.PackLeten = buflen;
							m_SendBuf[i].NReqHeader.RawLen = buflen;
							System.arraycopy(ReqBuffer, 0,
									m_SendBuf[i].ReqBuffer, 0, buflen);
						}
					}
					// A new entry is appended only when no waiting entry was reused.
					if (!mtmpflag) {
						// A fresh REQBUFFER is made for every newly queued request.
						m_SendBuf[m_SendTop] = new REQBUFFER();
						m_SendBuf[m_SendTop].NReqHeader.dwcrc = 0;
						m_SendBuf[m_SendTop].NReqHeader.Version = 0;
						m_SendBuf[m_SendTop].NReqHeader.Compressed = 0;
						m_SendBuf[m_SendTop].NReqHeader.Encrypted = 0;
						m_SendBuf[m_SendTop].NReqHeader.Reserved = 0;
						m_SendBuf[m_SendTop].NReqHeader.cookie = 0;
						m_SendBuf[m_SendTop].NReqHeader.MainID = nMainID;
						m_SendBuf[m_SendTop].NReqHeader.AssisID = nTmpSeparator;
						m_SendBuf[m_SendTop].NReqHeader.oldAssisID = nAssisID;
						m_SendBuf[m_SendTop].NReqHeader.Priority = 0;
						m_SendBuf[m_SendTop].NReqHeader.PackLeten = buflen;
						m_SendBuf[m_SendTop].NReqHeader.RawLen = buflen;
						System.arraycopy(ReqBuffer, 0,
								m_SendBuf[m_SendTop].ReqBuffer, 0, buflen);
						m_SendTop++;
					}
					// Tries to write at once; if an answer is still awaited the entry just waits
					// in the queue.
					DoIdle();
				}catch (Exception e) {
						// Any error while queuing or writing is reported as 0, the same as
						// success.
						return 0;
				}
				result = 0;
			}
		}
		return result;
	}

	@Override
	protected void finalize() {
		// Closes the connection when the object is collected; System.gc only requests another
		// collection.
		CloseServer();
		System.gc();
	}

	/**
	 * Returns the live buffer, which run() overwrites with each packet.
	 */
	public byte[] getAnsBuffer() {
		return m_AnsBuffer;
	}

	Message msg ;
	Message cmsg ;
	Bundle bcinfo ;
	
	/**
	 * 判断服务器是否在运行
	 * @return true:服务器已关闭 false:服务器正在运行
	 */
	public Boolean isServerClose() {  
		Boolean isClosed = false;
		try {
			// Sending one urgent byte fails on a broken socket and on a null m_Client, so both
			// count as closed.
			m_Client.sendUrgentData(0);  
			isClosed = false;
		} catch (Exception e) {
			isClosed = true;
		}
		return isClosed;
	}
	
	/**
	 * Each queued entry's task is removed from the adapter by the key in the high 16 bits of its
	 * AssisID, then the queue is emptied; entries whose task was not found stay in the array but
	 * are no longer counted.
	 */
	public void removeLostRequset(){
		synchronized (taskObject) {
			for(int i=0;i<m_SendTop;i++){
				int nTmpAssisID=m_SendBuf[i].NReqHeader.AssisID>>16&0xFFFF;
				mStockTask=mControlAdapter.getInstance(nTmpAssisID);
				if(mStockTask!=null){
					Log.i("ccccc", "清除上一次留下来的无用任务*****************************"+mStockTask.getReq());
					m_SendBuf[i]=null;
				}
				mControlAdapter.removeStockTask(nTmpAssisID);
			}
			m_SendTop=0;
		}
	}

	public void removeStockTask(long k) {
		// After removal, answers for this key are dropped unless they are one of the push replies
		// run() forwards anyway.
		mControlAdapter.removeStockTask(k);
	}

	@Override
	public void run() {
		Thread.currentThread().setName("EcommDataThreadTask");
		// Uncaught errors on this thread go to CrashHandler.
		Thread.currentThread().setUncaughtExceptionHandler(new CrashHandler(m_context));
		NAnsHead nhead = new NAnsHead();
		// Bytes of the current packet read so far, header first and then body; 0 means a packet
		// boundary.
		int size_load = 0;
		while (isRun) {
			// A reconnect asked for from outside is done here, on the reader thread.
			if(isNetConnect){
				tryConnect();
			}
			//避免拔掉网络后，连上网络了
			isNetConnect=false;
			if(mOutConnectFlag){
				if(isServerClose()){
					mOutConnectFlag=false;
					tryConnect();
					Log.i("tag", "网络广播连接改变，需要重连");
				}
			}
			if(mReConnect){
				mReConnect=false;
				doReConnect();
				Log.i("tag", "重新连接，用户切换服务器");
			}
			// Reads only while connected with the network up; otherwise the final else waits.
			if (m_bConnect&&NetStateUtil.isNetworkAvailable())
				try {
					sleepCount=0;
					if (size_load < NAnsHead.sizeof()) {
						// Reads whatever is missing of the header; a short read leaves size_load
						// between 0 and the header size for the next pass.
						int nbytesRead = m_in.read(m_HeadBuffer, size_load,NAnsHead.sizeof() - size_load);
						// On end of stream (-1) or 0 bytes, a silent reconnect runs after 500 ms
						// and the partial packet is discarded; the clamp below undoes adding -1.
						if (nbytesRead <= 0) {
							if (m_bConnect) {
								sleep(500);
								tryConnectWithoutPromote();
							}
							size_load = 0;
						}
						size_load += nbytesRead;
						if (size_load < 0)
							size_load = 0;
					}
					if (size_load >= NAnsHead.sizeof()) {
						lastSocketSendTime = System.currentTimeMillis();
						// Fields are decoded at fixed offsets; bytes 33 to 36 hold the request
						// number.
						nhead.dwcrc = Util.byteToNInt(m_HeadBuffer, 0, 4);
						nhead.Separator = Util.byteToNInt(m_HeadBuffer, 4, 4);
						nhead.PacketLen = Util.byteToNInt(m_HeadBuffer, 8, 4);
						nhead.RawLen = Util.byteToNInt(m_HeadBuffer, 12, 4);
						nhead.Version = m_HeadBuffer[16];
						nhead.Compressed = m_HeadBuffer[17];
						nhead.Encrypted = m_HeadBuffer[18];
						nhead.Reserved = m_HeadBuffer[19];
						nhead.cookie = Util.byteToNInt(m_HeadBuffer, 20, 4);
						nhead.MainID = Util.byteToNInt(m_HeadBuffer, 24, 4);
						nhead.AssisID = Util.byteToNInt(m_HeadBuffer, 28, 4);
						nhead.Priority = m_HeadBuffer[32];
						nhead.req = Util.byteToNInt(m_HeadBuffer, 33, 4);

						// A length that is negative, larger than the 32784-byte buffer or smaller
						// than the body already held is handled like a read error, so the catch
						// reconnects.
						if (nhead.PacketLen < 0 || nhead.PacketLen > m_AnsBuffer.length
								|| size_load - NAnsHead.sizeof() > nhead.PacketLen) {
							throw new IOException("包长度无效: " + nhead.PacketLen);
						}

						// Reads the rest of the body after the bytes already held; example: 100 of
						// 300 body bytes held, so up to 200 more are read at offset 100.
						int ndataRead = m_in.read(m_AnsBuffer, size_load- NAnsHead.sizeof(), nhead.PacketLen- (size_load - NAnsHead.sizeof()));
						
						if (ndataRead <= 0 && nhead.PacketLen > 0) {
							if (m_bConnect) {
								sleep(500);
								tryConnectWithoutPromote();
							}
							size_load = 0;
						}
						size_load += ndataRead;
						// Only a complete packet is handled; otherwise the next pass reads more
						// body with the same header bytes.
						if (size_load >= NAnsHead.sizeof() + nhead.PacketLen) {

							byte[] recv = null;
							// Either way the whole 32784-byte buffer is passed on, and PacketLen
							// in the bundle says how much belongs to this packet.
							if (nhead.Compressed == 1) {// 压缩
								recv=Decompressor.decompress(m_AnsBuffer);
							} else {// 不需要解压
								recv = new byte[m_AnsBuffer.length];
								System.arraycopy(m_AnsBuffer, 0, recv, 0, recv.length);
							}
							NAnsHead anshead = new NAnsHead();
							anshead.AssisID = nhead.AssisID;
							anshead.MainID = nhead.MainID;
							anshead.PacketLen = nhead.PacketLen;
							anshead.Priority = nhead.Priority;
							anshead.RawLen = nhead.RawLen;
							anshead.req = nhead.req;
							anshead.Separator = nhead.Separator;

							msg = new Message();
							msg.what=Type.TYPE_ONRECV;
							Bundle data = new Bundle();
							data.putByteArray("data", recv);
							// parseShort throws for a req outside the short range, which lands in
							// the catch and reconnects.
							data.putShort("req", Short.parseShort(String.valueOf(nhead.req)));
							data.putInt("MainID", nhead.MainID);
							data.putInt("PacketLen", nhead.PacketLen);
							data.putInt("RawLen", nhead.RawLen);
							data.putInt("Separator", nhead.Separator);
							data.putByte("Priority", nhead.Priority);
							int staskkey=(nhead.AssisID >> 16) & 0xFFFF;// 高16位为任务key
							// The handler gets only the low 16 bits, the caller's own AssisID;
							// example: 0x23450007 gives key 0x2345 and AssisID 7.
							nhead.AssisID &= 0xFFFF;
							data.putInt("AssisID", nhead.AssisID);
							
							mStockTask=mControlAdapter.getInstance(staskkey);
							
							msg.obj =mStockTask;
							msg.setData(data);

							// Answers without a task are dropped unless their req is one of the
							// five push kinds, which go out with a null obj.
							if (msg.obj == null && CONST.EMB_INMODE_NREQ != data.getShort("req")
									&& CONST.EMB_CODE_NREQ != data.getShort("req")
									&& CONST.HOSTMORE_EREQ != data.getShort("req")
									&& data.getShort("req") != CONST.AUTOBASE2_EREQ
									&& data.getShort("req") != CONST.AUTOGBBQ_EREQ) {
								// 无对应任务且不是推送类应答，丢弃
							} else {
								m_pControl.sendMessage(msg);
							}
							// Normally returns size_load to 0, ready for the next header.
							size_load -= NAnsHead.sizeof() + nhead.PacketLen;
							// The answer has arrived, so the next queued request is written at
							// once.
							m_bIdle = true;
							SendBufTop();
						}
					} else {
						// The header is still incomplete after the read above, so more of it is
						// read in this same pass.
						if (size_load < 0) {
							System.out.println("需要读取的数据起始位置小于-1，重置为0");
							size_load = 0;
						}
						if (m_bConnect) {
							int nbytesReadHead = m_in.read(m_HeadBuffer, size_load,
									NAnsHead.sizeof() - size_load);
							if (nbytesReadHead <= 0) {
								if (m_bConnect) {
									sleep(500);
									tryConnectWithoutPromote();
								}
								size_load = 0;
							}
							size_load += nbytesReadHead;
						}
					}
				} catch (Exception e) {
					// Any read, parse or timeout error waits 500 ms, reconnects and restarts at a
					// packet boundary; a pending server switch uses the reconnect that shows
					// status messages.
					e.printStackTrace();
					try {
						sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if(mReConnect){
						tryConnect();
						size_load = 0;
						continue;
					}
					tryConnectWithoutPromote();
					size_load = 0;
				}
			else {
				// Waits in 200 ms steps while disconnected; 600 steps, about 2 minutes, trigger a
				// reconnect with status messages.
				try {
					sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				//异常中断后重连（如网络连接不上重新连）
				sleepCount++;
				if(sleepCount==600){
					Log.i("timeout", "连接不上超时后重连...........*******");
					tryConnect();
					sleepCount=0;
				}
			}
		}
	}

	/**
	 * Same steps as tryConnect: wait 200 ms, reconnect with status messages, write the queue head
	 * and restart the idle clock.
	 */
	private boolean doReConnect() {
		try {
			if (!NetStateUtil.isNetworkAvailable()) {
				Log.i("tag", "没有网络,不进行连接... ");
			}else{
				Log.i("tag", "进行网络连接：：：：");
				sleep(200);
				isConnect = DoConnectOrProxy(true);
				//重连后连接时候触发发包
				SendBufTop();
				lastSocketSendTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			e.printStackTrace();
			isConnect = false;
		}
		return isConnect;
	}

	/**
	 * 重连
	 * @return true:重连成功 false:重连失败
	 */
	public boolean tryConnect() {
		// Returns DoConnectOrProxy's result; with no network it returns the previous result
		// unchanged.
		try {
			if (!NetStateUtil.isNetworkAvailable()) {
				Log.i("tag", "没有网络,不进行连接... ");
			}else{
				Log.i("tag", "进行网络连接：：：：");
				sleep(200);
				isConnect = DoConnectOrProxy(true);
				//重连后连接时候触发发包
				SendBufTop();
				lastSocketSendTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			e.printStackTrace();
			isConnect = false;
		}
		return isConnect;
	}
	
	/**
	 * Flags a server switch for run() and hands a 2-byte heartbeat to StockService.SendIt.
	 */
	public static void reConnect(){
		mReConnect=true;
		byte[] buf = new byte[10];
		emb_alive_req emb_alive_req = new emb_alive_req();
		emb_alive_req.req = CONST.EMB_ALIVE_NREQ;
		Util.intToHByte(emb_alive_req.req, 0, 2, buf);
		if (NetStateUtil.isNetworkAvailable())
			StockService.SendIt(null, buf, 2,Global.g_nMainID,Global.g_nAssisID, 0, CONST.EMB_ALIVE_NREQ);
	}
	
	/**
	 * Same as tryConnect but passes false, so no status messages reach the handler.
	 */
	public boolean tryConnectWithoutPromote() {
		try {
			if (!NetStateUtil.isNetworkAvailable()) {
				Log.i("tag", "没有网络,不进行连接... ");
			}else{
				Log.i("tag", "进行网络连接：：：：不弹出网络提示...................");
				sleep(200);
				isConnect = DoConnectOrProxy(false);
				//重连后连接时候触发发包
				SendBufTop();
				lastSocketSendTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			e.printStackTrace();
			isConnect = false;
		}
		return isConnect;
	}

	/**
	 * Static, so it reports the shared connection flag of all instances.
	 */
	public static boolean isM_bConnect() {
		return m_bConnect;
	}
}
