/*
 * Plain data holder for one banner entry, with no behavior or validation.
 */
package com.fenlelin.android.pojo.update;

public class S_BannerInfoPojo {

	public String imageUrl;
	public int rank;
	public int typeId;
	public int skipTypeId;
	public String target;
	
}
