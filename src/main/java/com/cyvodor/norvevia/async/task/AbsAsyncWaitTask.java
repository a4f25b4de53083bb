/*
 * Polls a subclass's checkState on a background thread with growing pauses until it succeeds,
 * fails unexpectedly, runs out of time or is cancelled. doInBackground turns each TaskState into
 * either a final TaskResult or another round. onPostExecute then maps that result to one of four
 * abstract callbacks on the UI thread. Subclasses record the failure cause in the shared exception
 * field, and onUnexpectedFailure receives it.
 */
package com.cyvodor.norvevia.async.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvodor.stock.trade.TaskResult;

/**
 * 描述：封装异步等待线程，供子类使用 1.测试时默认开始等待，直测试成功而取消等待
 */
public abstract class AbsAsyncWaitTask extends AsyncTask<Void, Void, TaskResult>{
	
	protected Exception exception;
	protected boolean cancelled = false;
	protected final ShowProgressDialog progressDialogMode;

	protected final long maxWaitTime;
	protected final float waitMultiplier;
	protected final Context context;

	/**
	 * 构造函数接收四个参数 1.最大等待时间 2.等待时间相对于前一次等待的倍数， 3.应用上下文 4.进度对话框的显示方式
	 */
	public AbsAsyncWaitTask(long maxWaitTime, float waitMultiplier,
			Context context, ShowProgressDialog progressDialogMode) {
		// Written as a negated comparison so that NaN is rejected along with values of 1 or less.
		if (!(waitMultiplier > 1)) {
			throw new IllegalArgumentException(
					"WaitMultiplier has to be greater than 1!");
		}
		this.progressDialogMode = progressDialogMode;
		this.maxWaitTime = maxWaitTime;
		this.waitMultiplier = waitMultiplier;
		this.context = context;
	}

	@Override
	// onPostExecute runs on the UI thread
	@SuppressWarnings("incomplete-switch")
	protected void onPostExecute(TaskResult result) {
		switch (result) {
		case SUCCESSFUL:
			onSuccess();
			break;
		case TIME_UP:
			onTimeUp();
			break;
		case UNEXPECTED_FAILUR:
			onUnexpectedFailure(exception);
			break;
		case CANCELED:
			onCanceled();
			break;
		}
	}

	/**
	 * 取消了任务时的回调
	 */
	protected abstract void onCanceled();
	/**
	 * 任务超时后的回调
	 */
	protected abstract void onTimeUp();

	protected abstract void onSuccess();
	/**
	 * 任务没等到超时却失败的回调
	 */
	protected abstract void onUnexpectedFailure(Exception exception);

	@Override
	protected TaskResult doInBackground(Void... params) {
		// 初始等待时间
		long thisWaitTime = 64;
		// With multiplier 2 and maxWaitTime 1000, the loop sleeps 64, 128, 256 and 512 ms. The
		// next wait of 1024 exceeds the limit, so TIME_UP is returned after four checks.
		while (true) {
			if (progressDialogMode == ShowProgressDialog.AT_START){
				publishProgress();
			}
	      //调用abstract 方法获取线程状态
			TaskState state = checkState(exception);
			// TRY_AGAIN matches no case and falls through to the retry path below.
			switch (state) {
			case SUCCESSFUL:
				return TaskResult.SUCCESSFUL;
			case UNEXPECTED_FAILUR:
				return TaskResult.UNEXPECTED_FAILUR;
			}
			
			//遇到错误准备重试
			if (progressDialogMode == ShowProgressDialog.AFTER_FIRST_TRY){
			  publishProgress();
			}
			
			// 这个wait 不是精确等待时间
			try {
				Thread.sleep(thisWaitTime);
			} catch (InterruptedException e) {}
			thisWaitTime = Math.round((waitMultiplier * thisWaitTime));

			// Cancellation is only seen after a pause ends, and it wins over timeout when both
			// hold.
			if (thisWaitTime > maxWaitTime || cancelled) {

				return cancelled ? TaskResult.CANCELED : TaskResult.TIME_UP;
			}
		}
	}

	protected abstract TaskState checkState(Exception exception);

	public static enum ShowProgressDialog {
		AT_START,
		AFTER_FIRST_TRY,
		NEVER;
	}

	/**
	 * 定义异步任务的状态
	 */
	public static enum TaskState {
		//成功，不再等待，显示完成信息
		SUCCESSFUL,
		//失败，继续等待
		TRY_AGAIN,
		//非预期的错误，不再等待，显示错误信息
		UNEXPECTED_FAILUR;
	}

}
