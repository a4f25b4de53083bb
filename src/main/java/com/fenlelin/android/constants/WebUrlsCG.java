/*
 * Holds two operation names, one querying and one submitting a role application.
 */
package com.fenlelin.android.constants;

public class WebUrlsCG {
	
	public final static String OP_GET_Apply__Master_Status = "MobileUserMasterRoleStatus";
	
	public final static String OP_User_Apply_Master = "MobileUserApplyMasterRole";
}
