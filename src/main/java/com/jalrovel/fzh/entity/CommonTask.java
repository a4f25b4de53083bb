/*
 * Carries one queued task: an id, a parameter map, a priority and the UIListener to call back,
 * each set through plain accessors. The class is also its own Comparator, so any instance can sort
 * tasks from high priority to low.
 */
package com.jalrovel.fzh.entity;

import com.jalrovel.fzh.service.UIListener;

import java.util.Comparator;
import java.util.Map;

/**
 * 消息优先级设置
 * 
 * @param taskId
 *            任务ID
 * @param taskParamas
 *            参数
 * @param taskPriority
 *            任务优先级别
 * @param mUIListener
 *            任务运行成功后，UI回调函数
 * 
 */
public class CommonTask implements Comparator<CommonTask> {

	private int taskId;

	private Map<?, ?> taskParamas;

	private int taskPriority = 0;

	private UIListener mUIListener;

	/** 参数默认级别 为0级别 */
	public CommonTask(int iTaskId) {
		taskId = iTaskId;
	}

	public CommonTask() {

	}

	
	/**
	 * Returns rhs minus lhs, so the higher priority sorts first: lhs 5 against rhs 2 gives -3 and
	 * lhs goes ahead. The setter keeps priorities within 0..5, so the subtraction cannot overflow.
	 */
	public int compare(CommonTask lhs, CommonTask rhs) {
		return rhs.taskPriority - lhs.taskPriority;
	}

	public int getTaskId() {
		return taskId;
	}

	
	public Map<?, ?> getTaskParamas() {
		return taskParamas;
	}

	public int getTaskPriority() {
		return taskPriority;
	}

	public UIListener getmUIListener() {
		return mUIListener;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public void setTaskParamas(Map<?, ?> taskParamas) {
		this.taskParamas = taskParamas;
	}

	public void setTaskPriority(int taskPriority) {
		// Values outside 0..5 are dropped silently, leaving the previous priority, 0 by default.
		if (taskPriority > 5 || taskPriority < 0)
			return;
		this.taskPriority = taskPriority;
	}

	public void setmUIListener(UIListener mUIListener) {
		this.mUIListener = mUIListener;
	}

}
