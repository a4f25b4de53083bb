/*
 * Extends the empty BasePojo and holds only a nickname and a long uid.
 */
package com.fenlelin.android.pojo.update;

public class S_UserPojo  extends  BasePojo{

	public String nickname;
	public long uid ;
	
}
