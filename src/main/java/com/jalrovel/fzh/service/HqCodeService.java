/*
 * Downloads the stock code lists for two markets over one TCP connection, Shenzhen first and then
 * Shanghai, page by page. onCreate starts three threads. One opens the socket to AppContext.HOST
 * and PORT, one writes requests taken from the static mDataTaskQueue, and one reads replies in
 * ReceMsg and posts each body to the handler. The handler feeds each body to EGetData, advances
 * the received counts, reports progress and queues the next page with SendIt. The shared isRun
 * flag ends all three loops.
 */
package com.jalrovel.fzh.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.jalrovel.fzh.codeinfo.SaveCodeInfoTask;
import com.jalrovel.fzh.codeinfo.StockPacketBuilder;
import com.jalrovel.fzh.checksum.Decompressor;
import com.jalrovel.fzh.stock.CONST;
import com.jalrovel.fzh.stock.EGetData;
import com.jalrovel.fzh.stock.Util;
import com.jalrovel.fzh.stock.bean.NAnsHead;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.PriorityBlockingQueue;

public class HqCodeService extends Service{
	volatile OutputStream outputStream;
	volatile InputStream inputStream;
	volatile Socket socket;
	private Thread sendThread;
	EGetData m_pGetData = new EGetData();
	int m_nSZRcv = 0;
	int m_nSHRcv = 0;	
	volatile boolean isRun = false;
	static UIListener uiListener;
	/**
	 * With no comparator, StockTask's natural ordering decides which request is written first; 100
	 * is only the initial capacity.
	 */
	static PriorityBlockingQueue mDataTaskQueue= new PriorityBlockingQueue(100);
	/**
	 * The Handler is created during field initialization, so it is bound to the looper of the
	 * thread that constructs the service.
	 */
	private Handler handler = new Handler() {  
   	 public void handleMessage(Message msg) {   
 		 switch(msg.what){
		 case 0:
			 byte[] buf=(byte[] )msg.obj;
			 m_pGetData.setM_lpBuf(buf);
			 // Replies are parsed as Shenzhen until m_nSZRcv reaches szstocknum, then as Shanghai.
			 // Each parse result is added to the count, which becomes the start position of the
			 // next request. E.g. with szstocknum 2500 and returns of 1000, the counts run 1000,
			 // 2000, 3000, and the third reply starts the Shanghai requests.
			 if(m_nSZRcv < EGetData.m_InModeAns.szstocknum)
			 {
			 	m_nSZRcv += m_pGetData.GetNewGPInfACK(CONST.SZ,(short)m_nSZRcv);
             if(uiListener!=null){            	
            	 uiListener.refreshUI(Type.hqAssignCode,m_nSZRcv,0,"加载深圳股票代码 ");
             }
			 if(m_nSZRcv >= EGetData.m_InModeAns.szstocknum)
             {
			 	// The first Shanghai request starts at m_nSHRcv, and the Shenzhen codes are saved
			 	// in the background with market 0.
			 	SendIt((short)1,(short)m_nSHRcv);
			 	 new SaveCodeInfoTask().execute((short)0);
	         }else
			 {
   	     	 	SendIt((short)0,(short)m_nSZRcv);
		     }
	     }
	     else
	     {
		    // A reply that arrives after both counts are complete is ignored.
		    if(m_nSHRcv < EGetData.m_InModeAns.shstocknum)
		    { 
			   m_nSHRcv += m_pGetData.GetNewGPInfACK(CONST.SH,(short)m_nSHRcv);
			   if(uiListener!=null){
        		   uiListener.refreshUI(Type.hqAssignCode,m_nSHRcv,1,"加载上海股票代码 ");
        	   }	        		   
			   if(m_nSHRcv >= EGetData.m_InModeAns.shstocknum){				    
				  if(uiListener!=null){
            		   uiListener.refreshUI(Type.hqAssignCode,0,100,"");
            	   }		        		   
				  new SaveCodeInfoTask().execute((short)1);  
				  m_pGetData.Translate();				
			   }else
			   {
			      SendIt((short)1,(short)m_nSHRcv);
		       }
		    }
	    }
		
		break;
 	}
 }
};	
public HqCodeService(){
	
}
	
	/**
	 * Builds the 6-byte request body from three 2-byte fields written by Util.intToHByte: the
	 * fixed request code 1104, the market and the start position.
	 */
	public static  byte[] GetNewGPInf(short market, short startposition)
	{
		int nPos = 0;
		byte[] lpBuf = new byte[6];
		Util.intToHByte(1104,nPos,2,lpBuf);

		nPos += 2;
		Util.intToHByte(market, nPos,2,lpBuf);
		nPos += 2;
		Util.intToHByte( startposition,nPos,2,lpBuf);
		return lpBuf;
	}
	
	/**
	 * Prefixes the packet header and queues the request. The sender thread waits for the socket
	 * output and then writes it.
	 */
	public static void SendIt(short market, short startposition)
	{  
	     // The method is static, so any code can queue a request; the header from
	     // StockPacketBuilder is sized to the body, and both are joined in one array.
	     byte[] buffer= GetNewGPInf(market,startposition);
	     byte[] sendHead=StockPacketBuilder.buildPacket(buffer.length);
		 byte[] lpBuf = new byte[sendHead.length+buffer.length];
		 System.arraycopy(sendHead, 0, lpBuf, 0, sendHead.length);
		 System.arraycopy(buffer, 0, lpBuf, sendHead.length, buffer.length);
	     StockTask task=new StockTask();
		 task.setLpBuf(lpBuf);      
    	 mDataTaskQueue.put(task);
	}
	
		/**
		 * Loops because read may return fewer bytes than asked; it returns buf.length or throws at
		 * end of stream.
		 */
		private int readFully(byte[] buf) throws IOException{
			int got=0;
			while(got<buf.length){
				int n=inputStream.read(buf,got,buf.length-got);
				if(n==-1) throw new IOException("End of stream");
				got+=n;
			}
			return got;
		}

		public static void setUIListener(UIListener fenshiDrawListener){
			uiListener=fenshiDrawListener;
		}

		public void ReceMsg() throws IOException{
			  byte[] head=new byte[NAnsHead.sizeof()];
			  byte[] lpRcvBuf=null;
			  // The header is read in full; end of stream throws.
			  if(readFully(head)==NAnsHead.sizeof()){				  
				  NAnsHead pAnsHead=new NAnsHead();
				                        
				  // Header fields sit at fixed offsets: 4-byte ints at 0, 4, 8, 12, 20, 24, 28 and
				  // 33, and single bytes at 16 to 19 and at 32. Only PacketLen and Compressed are
				  // used below.
				  pAnsHead.dwcrc=Util.byteToNInt(head, 0, 4);
				  pAnsHead.Separator=Util.byteToNInt(head, 4, 4);
				  pAnsHead.PacketLen=Util.byteToNInt(head, 8, 4);
				  pAnsHead.RawLen=Util.byteToNInt(head, 12, 4);
				  pAnsHead.Version=head[16];
				                         
				  pAnsHead.Compressed=head[17];
				  pAnsHead.Encrypted=head[18];
				  pAnsHead.Reserved=head[19];
				                           
				  pAnsHead.cookie=Util.byteToNInt(head, 20, 4);
				  pAnsHead.MainID=Util.byteToNInt(head, 24, 4) ;
				  pAnsHead.AssisID=Util.byteToNInt(head, 28, 4);
				  pAnsHead.Priority=head[32];
				  pAnsHead.req=Util.byteToNInt(head, 33, 4);		                         

			  int len=pAnsHead.PacketLen;
			  if (len < 0)
			  {
				  throw new IOException("Invalid packet length: " + len);
			  }
			  // The body is read in chunks of at most 8192 bytes until PacketLen bytes arrive;
			  // e.g. 20000 bytes take reads of up to 8192, 8192 and 3616. End of stream stops the
			  // loop early and keeps the shorter body.
			  byte[] chunk = new byte[8192];
			  ByteArrayOutputStream received = new ByteArrayOutputStream(Math.min(len, chunk.length));
			  int loop = 0;
			  int rcvCount = 0;
			  while (loop < len)
			  {
				  rcvCount=inputStream.read(chunk,0,Math.min(chunk.length,len-loop));
			  if (rcvCount == -1)
				  break;
			  received.write(chunk,0,rcvCount);
			  loop += rcvCount;
			  }
			  lpRcvBuf=received.toByteArray();
  
			  // The body is decompressed only when the Compressed flag is 1; RawLen is not checked
			  // here.
			  if(pAnsHead.Compressed==1){
			  lpRcvBuf=Decompressor.decompress(lpRcvBuf);
			  }
			 }
              Message msg = new Message();
              msg.what = 0;
              msg.obj=lpRcvBuf;
              handler.sendMessage(msg);
		}
		
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
		@Override
		public void onCreate() {
			super.onCreate();
			isRun=true;
			new Thread(){
				@Override
				public void run(){
					try{
						// The socket is opened on its own thread, since Android forbids network
						// I/O on the main thread.
						socket=new Socket(AppContext.HOST,Integer.valueOf(AppContext.PORT));
						inputStream=socket.getInputStream();
						outputStream=socket.getOutputStream();
						// If onDestroy ran during the connect, the new socket is closed at once.
						if(!isRun) socket.close();
					}catch(Exception ex){
						ex.printStackTrace();
						// A failed connect clears isRun, which ends the receive loop, and ends the
						// sender loop after its next task.
						isRun=false;
					}
				}
			}.start();
 		 
			 //发送线程发送当前数据队列中的请求信息
			sendThread=new Thread(){
				@Override
			public void run(){	        	
        	 while(isRun){
        	      try{
        		     StockTask stockTastk=(StockTask)mDataTaskQueue.take();
        		     while(outputStream==null && isRun) Thread.sleep(10); // the socket opens on its own thread
        		     // outputStream can still be null if isRun was cleared during the wait; the
        		     // task is then dropped.
        		     if(outputStream!=null){
        					outputStream.write(stockTastk.lpBuf);
        		     }
        	         }catch(Exception e){
        	        	 e.printStackTrace();
        	         }
        	     }
           	}
           };
           sendThread.start();
           //内容获取线程接收服务器返回数据
        	new Thread(){
        		@Override
        		public void run(){
        		while(isRun){		
        			// The loop keeps checking until the connector sets inputStream; an IOException
        			// clears isRun and stops all loops.
        			if(inputStream!=null){				
        				try {
							ReceMsg();
						} catch (IOException e) {
							e.printStackTrace();
							isRun=false;
						}
        			}        			
        		}
        	}}.start();     			
		}
		
		@Override
		public void onDestroy() {
	     super.onDestroy();
          // Interrupting the sender ends a blocked take() or sleep, and closing the socket makes a
          // blocked read in ReceMsg throw.
          isRun=false;
          if(sendThread!=null) sendThread.interrupt();
          try{
        	  if(socket!=null) socket.close();
          }catch(IOException e){
        	  e.printStackTrace();
          }
		}
   
}
