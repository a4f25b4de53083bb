/*
 * Fetches the latest bar posts and a recommended banner topic from the push server on background
 * tasks. Each run reads the user token from Configuration and sends a named remote command with a
 * timeout argument of 5000. It unwraps the reply with JsonUtil.getReturnCode and returns that
 * string. over then parses the string on completion and passes the parsed result to the callback.
 * Any exception during the request or the parsing ends in null being delivered.
 */
package com.fenlelin.android.model;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.TopicPojo;
import com.fenlelin.android.pojo2.GubaPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GubaUtil {
	public static void getGuba(final ICallBack callback)
	{
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			String returnCode=null;
			@Override
			public Object run() {
				try {
					String	usreToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					returnCode =PushServerUtil.sendRemoteCommand("MobileGetSchoolBar", "{}", usreToken, 5*1000);
					returnCode=JsonUtil.getReturnCode(returnCode);
				} catch (Exception e) {
					// A failed request returns null, which over passes on to the parser, and the
					// parser then yields null.
					return null;
				}
				return returnCode;
			}
			
			@Override
			public void over(Object object) {
				if(callback!=null)
				{
					String returnCode=(String) object;
					// Get_Data_Success is sent even when the parsed list is null, so the callback
					// has to check the value itself.
					callback.result(getGubaList(returnCode), ICallBack.Get_Data_Success);
				}
			}
		});
		
	}
	
	public static void getRecommendTopic(final int topicIndex,final ICallBack callback)
	{
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			String returnCode=null;
			
			@Override
			public Object run() {
				try {
					String json="{}";
					// topicIndex 1 asks for the "winner" banner, and any other value asks for
					// "bar".
					if(topicIndex==1)
					{
						json="{\"bannerType\":\"winner\"}";
					}
					else
					{
						json="{\"bannerType\":\"bar\"}";
					}
					String	usreToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					returnCode =PushServerUtil.sendRemoteCommand("MobileGetBannerMomentDetail", json, usreToken, 5*1000);
					returnCode=JsonUtil.getReturnCode(returnCode);
				} catch (Exception e) {
					return null;
				}
				return returnCode;
			}
			
			@Override
			public void over(Object object) {
				if(callback!=null)
				{
					String returnCode=(String) object;
					// This callback always receives 0 as its code, whether or not the topic
					// parsed.
					callback.result(getTopic(returnCode), 0);
				}
			}
		});
	}
	
	/**
	 * 解析json，获取最新的guba信息
	 * @param json
	 * @return
	 */
	private static ArrayList<GubaPojo> getGubaList(String json)
	{
		ArrayList<GubaPojo> list=null;
		try {
			// A null or malformed string, or a missing "items" array (which makes arr null), ends
			// in the catch and returns null.
			JSONArray arr=new JSONObject(json).optJSONArray("items");
			int count=arr.length();
			list=new ArrayList<GubaPojo>();
			for(int i=0;i<count;i++)
			{
				// If any element is not an object, getJSONObject throws and the whole list is
				// discarded.
				JSONObject temp=arr.getJSONObject(i);
				GubaPojo guba=new GubaPojo();
				guba.symbol=temp.optString("symbol");
				guba.stockName=temp.optString("stockName");
				guba.avatar=temp.optString("avatar");
				guba.content=temp.optString("content");
				// time comes from the "happenTime" key, and missing keys become empty strings.
				guba.time=temp.optString("happenTime");
				list.add(guba);
			}
		} catch (Exception e) {
			Logg.e("异常 ",e);
			list=null;
		}
		return list;
		
	}
	
	private static TopicPojo getTopic(String json)
	{
		TopicPojo pojo=null;
		try {
			JSONObject ob=new JSONObject(json);
			pojo=new TopicPojo();
			pojo.contentImgUrl=ob.optString("contentImgUrl");
			// title is read from "theme", and topicId from "momentId", which gives 0 when absent.
			pojo.title=ob.optString("theme");
			pojo.content=ob.optString("content");
			pojo.topicId=ob.optLong("momentId");
		} catch (Exception e) {
			pojo=null;
		}
		return pojo;
	}
}
