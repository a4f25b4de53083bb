package com.fenlelin.android.pojo.update;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Broker or user card; Serializable. publicConfigList is a JSONArray, which is not
 * Serializable, so it is written and read as its JSON text.
 */
public class S_BrokerPojo implements Serializable {

	public String avatar;
	public String category;
	public long userId;
	public String displayName;
	public int winRate;
	public int actual;
	public int credits;
	public int sex ;
	public int popularity ;
	public boolean followed ;
	public int agentVerified ; //经纪人标识：1为经纪人，0为不是
	
	public long  hpUserId;
	public int operationFrequency;//操作频率：1周2次，2月2次
	public int assetStatus; //资产情况： 1千万以下 2千万-一亿5之间，3一亿5千万-两亿之间，4两亿以上
	public int userActivity; //用户活跃度：1周登录2次，2月登录2次
	public int userEnrolledGame;
	public int pushRemind; 
	public int rateRank; //收益率排名
	public int publicGroup;
	public int lastYearRate ; // 上一年收益率
	public int capital; // 资金量
	/**
	 * This JSONArray is carried through Java serialization as its JSON text.
	 */
	public transient JSONArray publicConfigList;

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(publicConfigList == null ? null : publicConfigList.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		String json = (String) in.readObject();
		try {
			publicConfigList = json == null ? null : new JSONArray(json);
		} catch (JSONException e) {
			throw new IOException(e.toString());
		}
	}

}
