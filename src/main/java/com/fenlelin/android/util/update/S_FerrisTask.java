/*
 * Runs a listener's work on the shared pool and returns the result through a Handler. The pool
 * thread stores runing()'s return in the object field, then sends an empty message, and
 * handleMessage passes that field to result() on the Handler's Looper thread.
 */
package com.fenlelin.android.util.update;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.fenlelin.android.constants.update.IConstantUtil;

@SuppressLint("HandlerLeak")
public class S_FerrisTask {
	
	private IConstantUtil.FerrisTaskListem taskListem;
	private Object object;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(taskListem != null){
				taskListem.result(object);
			}
		}
	};
	public S_FerrisTask(IConstantUtil.FerrisTaskListem taskListem) {
		this.taskListem = taskListem;
	}
	
	public void Execute(){
		S_FerrisPoolManager.getInstance().addTask(new RunTask());
	}
	
	/**
	 * 执行任务
	 */
	public class RunTask implements Runnable{
		@Override
		public void run() {
			if(taskListem != null){
				object = taskListem.runing();
			}
			Message message = Message.obtain();
			handler.sendMessage(message);
		}
	}
	
}
