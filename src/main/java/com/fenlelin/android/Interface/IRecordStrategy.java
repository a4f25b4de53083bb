/*
 * Recording contract: ready prepares, start(id) begins and stop ends, after which the file can be
 * fetched or deleted.
 */
package com.fenlelin.android.Interface;

import java.io.File;

public interface IRecordStrategy {

	/**
	 * 做好录音的相关准备工作，如创建Recorder等
	 */
	void ready();

	/**
	 * 开始录音
	 */
	void start(long id);

	void stop();

	/**
	 * 删除旧的录音文件
	 */
	void deleteOldFile();

	/**
	 * 获取录音的文件路径
	 */
	File getFilePath();
}
