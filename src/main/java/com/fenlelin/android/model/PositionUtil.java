/*
 * On a worker started through AsynTaskUtil, loads the active positions, lets
 * HttpUpdate.updatePositionData refresh them, and writes their prices back to the local table when
 * the list has rows.
 */
package com.fenlelin.android.model;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.http.HttpUpdate;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.sqlite.PositionManager;
import com.fenlelin.android.util.AsynTaskUtil;

import java.util.ArrayList;

public class PositionUtil {
	
	public static void getNewPricePosition(final ICallBack callback){
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			
			@Override
			public void over(Object object) {
				if(callback!=null){
					ArrayList<PositionPojo> list = (ArrayList<PositionPojo>) object;
					// The code is always 0, whatever the update did, and the list may be null.
					callback.result(list, 0);
				}
			}
			
			@Override
			public Object run() {
				ArrayList<PositionPojo> list = PositionManager.getActivePosition();
				
				HttpUpdate.updatePositionData(list);
				
				if(list!=null && list.size()!=0){
					PositionManager.updatePositionPrice(list);
				}
				
				return list;
			}
		});
	}

}
