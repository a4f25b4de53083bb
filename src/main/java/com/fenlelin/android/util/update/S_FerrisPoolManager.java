package com.fenlelin.android.util.update;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理
 * 实现线程的单例复用
 *
 */
public class S_FerrisPoolManager {
	
	private ExecutorService service;
	private static S_FerrisPoolManager manager;
	private S_FerrisPoolManager(){
		// 得到cpu核数
		int num = Runtime.getRuntime().availableProcessors();
		// Fixed pool sized at twice the core count, e.g. 8 threads on 4 cores.
		service = Executors.newFixedThreadPool(2*num);
	}
	
	public static S_FerrisPoolManager getInstance(){
		// 为了避免在先进入线程时重复创建线程对象
		if(manager == null){
			// Double-checked creation so concurrent first calls build only one pool.
			synchronized (S_FerrisPoolManager.class) {
				if(manager == null){
					manager = new S_FerrisPoolManager();
				}
			}
		}
		return manager;
	}
	
	public void addTask(Runnable run){
		service.execute(run);
	}
	
	/**
	 * 任务取消
	 */
	public void cancelTask(){
		// Shuts down the current shared pool and replaces it with a fresh one so later addTask
		// calls still run.
		ExecutorService old = service;
		service = Executors.newFixedThreadPool(2*Runtime.getRuntime().availableProcessors());
		old.shutdown();
	}
}
