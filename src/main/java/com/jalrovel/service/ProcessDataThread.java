/*
 * Worker loop: it blocks on the shared queue, passes each task to the service and logs any
 * exception, an interrupt included, then takes the next task while isRun stays true.
 */
package com.jalrovel.service;

import com.jalrovel.util.Logger;

class ProcessDataThread implements Runnable {
	final CommonService service;

	ProcessDataThread(CommonService commonService) {
		service = commonService;
	}

	public void run() {
		Thread.currentThread().setName("ProcessDataThread");
		// 当任务运行标示 true时
		while (CommonService.isRun) {
			try {
				CommonTask task = CommonService.taskQueue.take();
				service.toProcessTask(task);
			} catch (Exception e) {
				Logger.error("CommonService", e.toString());
			}
		}
	}
}
