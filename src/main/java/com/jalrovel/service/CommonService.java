/*
 * Runs queued background tasks on one worker thread and hands their results back through a
 * Handler. The static addTaskToExecute methods put CommonTask objects into a shared priority
 * queue, even before the service exists. onCreate starts a ProcessDataThread that takes each task
 * and calls toProcessTask, which fills a Message and sends it to CommonServiceHandler, where the
 * task's UIListener is called. isRun, shared with the worker, keeps that loop going until
 * onDestroy.
 */
package com.jalrovel.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.jalrovel.entity.StockCode;
import com.jalrovel.stock.bean.KeyGuyContent;
import com.jalrovel.util.Logger;
import com.jalrovel.util.StockSearcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 后台任务服务
 * 
 * @param taskQueue
 *            任务队列
 */
public class CommonService extends Service {

	/** 任务处理线程 为 前台服务提供 */
	private Thread processDataThread;

	private CommonServiceHandler handler;

	/** 任务队列 */
	static PriorityBlockingQueue<CommonTask> taskQueue = new PriorityBlockingQueue<CommonTask>(
			11, new CommonTask());

	/**
	 * The worker reads this only after each take() returns, so a worker blocked on an empty queue
	 * keeps waiting after onDestroy until a task arrives.
	 */
	static boolean isRun = false;

	private static final String TAG = "CommonService";

	private static final String FILE_NAME = "NewsSettingData.cfg";

	private static StockSearcher searchHandler;
	public static boolean isJump = false;
	/**
	 * Queues a task with an empty parameter map and a listener that does nothing, for work whose
	 * result needs no UI update.
	 */
	public static void addTaskToExecute(int iTaskID ){
		CommonTask task = new CommonTask(iTaskID);
		task.setTaskParamas(new HashMap<Object, Object>());
		task.setmUIListener(new UIListener() {

			public void refreshUI(Object... obj) {
			}
		});
		taskQueue.put(task);
	}
	/**
	 * 添加任务
	 * 
	 * @param mUIListener
	 *            UI回调
	 * @param mTaskParamas
	 *            任务参数
	 * @param iTaskID
	 *            任务ID
	 */
	public static void addTaskToExecute(UIListener mUIListener,
			Map<?, ?> mTaskParamas, int iTaskID) {
		// A new search drops every task still waiting, so stale queued searches never reach their
		// listeners.
		if (iTaskID == CommonTaskType.STOCK_SEARCH) {
			taskQueue.clear();
		}
		CommonTask task = new CommonTask(iTaskID);
		task.setmUIListener(mUIListener);
		task.setTaskParamas(mTaskParamas);
		taskQueue.put(task);
	}

	public static void addTaskToExecute(Map<?, ?> mTaskParamas, int iTaskID) {
		CommonTask task = new CommonTask(iTaskID);
		task.setTaskParamas(mTaskParamas);
		task.setmUIListener(new UIListener() {

			public void refreshUI(Object... obj) {
			}
		});
		taskQueue.put(task);
	}

	/** 股票联想查询 */
	private ArrayList<StockCode> taskStockSeacrch(CommonTask task) {

		Map<?, ?> params = task.getTaskParamas();
		KeyGuyContent[] keyGuyContents = null;
		// Reads the query from the "code" key and runs it on the static searcher, which onCreate
		// sets and a STOCK_SEARCH_TABLE task can replace.
		keyGuyContents = searchHandler.search((String) params.get("code"));
		ArrayList<StockCode> searchStocks = new ArrayList<StockCode>();
		for (KeyGuyContent content : keyGuyContents) {
			// Results stop at the first entry without a description, and any entries after it are
			// dropped.
			if (content.descre == null) {
				break;
			}
			StockCode mlts = new StockCode();
			mlts.setCode(new String(content.Content));
			mlts.setName(content.descre);

			mlts.setSetcode(content.setcode);
			searchStocks.add(mlts);
		}
		return searchStocks;
	}

	/**
	 * 处理任务
	 * 
	 * @param task
	 */
	final void toProcessTask(final CommonTask task) {
		Message msg = new Message();
		msg.what = task.getTaskId();
		msg.obj = task;
		// Any exception here, such as a null search result, is only logged and the message is
		// still sent; a failed search then carries no "stocks" list, so the listener receives
		// null.
		try {
			switch (task.getTaskId()) {
			case CommonTaskType.STOCK_SEARCH:// 股票搜索
				Bundle b = new Bundle();

				b.putParcelableArrayList("stocks", taskStockSeacrch(task));

				msg.setData(b);
				break;
			case CommonTaskType.STOCK_SEARCH_TABLE:// 股票搜索table
				// Refreshes the shared searcher; the handler ignores this task's message.
				searchHandler = StockSearcher.getInstance(this);
				break;
			}
		} catch (Exception e) {
			Logger.info("commservice", e.toString());
		}
		// handler is created in onCreate before the thread starts, so even a task queued earlier
		// finds it set.
		handler.sendMessage(msg);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isRun = true;
		processDataThread = new Thread(new ProcessDataThread(this));
		handler = new CommonServiceHandler();

		searchHandler = StockSearcher.getInstance(this);
		processDataThread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
		isJump = false;
		Logger.error("CommonService", "=== CommonService onDestroy ===");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);
		// START_NOT_STICKY means the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

}
