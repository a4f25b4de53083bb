package com.fenlelin.android.pojo.update;

/**
 * Local media item, where type 0 means image and 1 means video.
 */
public class S_SdcardImg {

	/**
	 * type 0 为图片 1为视频
	 */
	public int type;

	/** 常用图片url */
	public String url;

}
