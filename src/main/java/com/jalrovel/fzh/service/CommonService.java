/*
 * Runs queued CommonTask jobs on one background thread and hands their results back to listeners
 * through a Handler. Callers enqueue tasks through the static addTaskToExecute methods into a
 * shared priority queue. The worker thread takes each task, computes its result in toProcessTask
 * and posts a Message whose what is the task id and whose obj is the task. The Handler then calls
 * the task's UIListener. The static isRun flag, set in onCreate and cleared in onDestroy, governs
 * the worker loop.
 */
package com.jalrovel.fzh.service;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.jalrovel.fzh.entity.CommonTask;
import com.jalrovel.fzh.entity.StockCode;
import com.jalrovel.fzh.stock.bean.KeyGuyContent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

public class CommonService extends Service{

	private static final String TAG = "CommonService";
	private static final String FILE_NAME="NewsSettingData.cfg";
	/**
	 * The CommonTask passed in acts as the comparator that orders tasks; 11 is only the initial
	 * capacity, and the queue grows as needed.
	 */
	static PriorityBlockingQueue taskQueue = new PriorityBlockingQueue(11,new CommonTask());//用于存储要执行的任务
	static boolean isRun = false;	
	private Thread processDataThread;
	private static StockSearchHandler searchHandler;//股票搜索控制器	
	private Handler handler;	
	public static boolean isJump = false;	
	private SQLiteDatabase db;
	
	/**
	 * 向common task队列中添加要执行的任务。
	 * @param dataType  要执行的任务类型
	 */
	public static void addTaskToExecute(int dataType){
		// A no-op listener and an empty map are set so the handler can call the listener, and task
		// code can read the map, without a null check.
		CommonTask task = new CommonTask(dataType);		
		task.setTaskParamas(new HashMap());
		task.setmUIListener(new UIListener(){
			public void refreshUI(Object...params) {
			}			
		});
		taskQueue.put(task);
	}

	public static void addTaskToExecute(Map condition,int dataType){
		CommonTask task = new CommonTask(dataType);	
		task.setTaskParamas(condition);
		task.setmUIListener(new UIListener(){
			public void refreshUI(Object...params) {
			}			
		});
		taskQueue.put(task);
	}

	public static void addTaskToExecute(UIListener uiListener,Map condition,int dataType){

        // A new search empties the whole queue, dropping pending tasks of every type, so only the
        // newest query gets answered.
        if(dataType==CommonTaskType.STOCK_SEARCH){
            taskQueue.clear();
        }
		CommonTask task = new CommonTask(dataType);	
		task.setmUIListener(uiListener);
		task.setTaskParamas(condition);
		taskQueue.put(task);
	}
   
	@Override
	public IBinder  onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isRun = true;
		

		processDataThread = new Thread(new Runnable(){
			@Override
			public void run() {
				Thread.currentThread().setName("ProcessDataThread");
				// isRun is tested only after each take() returns, so clearing it does not wake a
				// thread blocked on an empty queue.
				while(isRun){
					try{
						CommonTask task = (CommonTask)taskQueue.take();
	                    toProcessTask(task);
					}catch(Exception e){
						Log.e(TAG,e.toString());
					}			
				}
			}			
		});
		//处理接收线程接收到的数据
		handler = new Handler() { 
			// msg.what carries the task id; only these three ids reach a listener, and messages
			// with other ids do nothing. A NullPointerException from a missing listener is caught
			// here.
			public void handleMessage(Message msg) { 
				try{
				  switch(msg.what){			 
				    case CommonTaskType.STOCK_SEARCH://股票搜索
				    	Bundle param = msg.getData();
				    	ArrayList stocks = param.getParcelableArrayList("stocks");
				    	CommonTask task = (CommonTask)msg.obj;	
				    	task.getmUIListener().refreshUI(stocks);
				    	break;
				     case CommonTaskType.CACHE_SIZE:
				    	    Bundle bundle = msg.getData();
					    	String cache_size = bundle.getString("CacheSize");
					    	((CommonTask)msg.obj).getmUIListener().refreshUI(CommonTaskType.CACHE_SIZE,cache_size);
					    	break;
				    case CommonTaskType.CACHE_DELETE:
				    	  ((CommonTask)msg.obj).getmUIListener().refreshUI(CommonTaskType.CACHE_DELETE,"0");
				    	  break;				    				   
				 }
				}catch(NullPointerException e){
				
				}
			 }				
		};	
		//初始化股票搜索对象
		searchHandler = StockSearchHandler.getInstance(this);
		// The thread is started only after the handler and searchHandler exist, because
		// toProcessTask uses both.
		processDataThread.start();  
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
		isJump = false;
		Log.e(TAG,"=== CommonService onDestroy ===");
	}
    
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Each start command queues a GET_OLD_MSG_ID task; START_NOT_STICKY keeps the system from
		// recreating the service after it is killed.
		addTaskToExecute(CommonTaskType.GET_OLD_MSG_ID);
		return START_NOT_STICKY;
	}
	
	private long getFileSize(File file) {
	    long size = 0;
	    // Sums file lengths recursively; a null, missing or non-directory argument yields 0.
	    if (file != null && file.exists() && file.isDirectory()) {
	        File flist[] = file.listFiles();
	        for (int i = 0; i < flist.length; i++) {
	            if (flist[i].isFile()) {
	                size = size + flist[i].length();
	            } else if (flist[i].isDirectory()) {
	                size = size + getFileSize(flist[i]);
	            }
	        }
	    }
	    return size;
	}

	 /**
	   * 递归删除文件和文件夹
	   * @param file  要删除的根目录
	   */
	  private void taskDeleteCacheFile(File file){
	   // Children are deleted first because File.delete() fails on a non-empty directory; the root
	   // itself is removed last.
	   if(file == null || !file.exists() || !file.isDirectory())return ;
	   File[] childFile = file.listFiles();
	   for(File childFilePath : childFile){
	     if(childFilePath.isFile()){
	      childFilePath.delete();
	     }else if(childFilePath.isDirectory()){
	      taskDeleteCacheFile(childFilePath);
	     }
	   }
	   file.delete();
	  }
	  
	    private String taskGetCacheSize(){		  
			  long size = 0;
			  File dir = this.getCacheDir();
			  size += getFileSize(dir);
			  dir = this.getFilesDir();
			  size += getFileSize(dir);
			  // Bytes become whole kilobytes, and from 2048 KB up the text switches to whole
			  // megabytes. E.g. 3,500,000 bytes gives 3417 KB, and 3417/1024 = 3, so "3M".
			  // 1,500,000 bytes gives 1464 KB, and 1464/1024 = 1 is not above 1, so "1464KB".
			  size /= 1024;
		      String cacheSizeText = "";
		      if (size / 1024 > 1) {
		            cacheSizeText += (size / 1024) + "M";
		      }else{
		    	    cacheSizeText += size+"KB";
		      }
		      return cacheSizeText;
		  }

	private ArrayList taskStockSeacrch(CommonTask cTask){
			Map condition = cTask.getTaskParamas();
			String code = (String)condition.get("code");
			KeyGuyContent[] records = searchHandler.searchStockByMemery(code);
			KeyGuyContent record = null;
			StockCode stockRecord = null;
			ArrayList list = new ArrayList();
			for(int i=0;i<records.length;i++){
				record = records[i];
				// A record with a null descre marks the end of the filled results, so the scan
				// stops there.
				if(record.descre == null)break;
				stockRecord = new StockCode();
				stockRecord.setCode(new String(record.Content));
				stockRecord.setName(record.descre);
				stockRecord.setSetcode(record.setcode);
				list.add(stockRecord);
			}
			return list;
		}
	
	final void toProcessTask(CommonTask cTask){		
		// The message is built before the work, so it is still sent when a case throws or the id
		// has no case; a failed search then reaches the listener with a null list.
		Message msg = new Message();
		msg.what = cTask.getTaskId();
		msg.obj = cTask;
		try{
		    switch(cTask.getTaskId()){		    	
			    case CommonTaskType.STOCK_SEARCH:
			    	Bundle bundle = new Bundle();
			    	bundle.putParcelableArrayList("stocks", taskStockSeacrch(cTask));
					msg.setData(bundle);
			    	break;			    	
			    case CommonTaskType.STOCK_SEARCH_TABLE: 
			    	searchHandler = StockSearchHandler.getInstance(this);
			    	break;		    	
			    case CommonTaskType.CACHE_SIZE:
				    String cache = taskGetCacheSize();
			        bundle = new Bundle();
			        bundle.putSerializable("CacheSize", cache);
				    msg.setData(bundle);
				    break;
			    case CommonTaskType.CACHE_DELETE:
			    	// Only the cache directory is deleted, while the size count also includes the
			    	// files directory.
			    	taskDeleteCacheFile(this.getCacheDir());
			    	break;
		    }
		}catch(Exception ee){
			Log.i("commservice", ee.toString());
		}
		handler.sendMessage(msg); 
	}	
}
