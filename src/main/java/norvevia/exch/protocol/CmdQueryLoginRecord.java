/*
 * Parses the login-record reply, taking RetCode into resCode and Msg into m_strErrMsg. packBody
 * writes no body, and the constructor sets no command type.
 */
package norvevia.exch.protocol;

import android.util.Log;

import com.cyvodor.stock.trade.TradeLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

/**
 * 查询登录记录
 *
 */
public class CmdQueryLoginRecord extends ExchCmd {
     
	public String datas = null;
	
	/**
	 * 构造方法
	 */
	public CmdQueryLoginRecord() {
		
		setCmdFlag(true);
	}

	@Override
	public void packBody(DataOutputStream dos) 
	{
	}

	@Override
	public void unpackBody(DataInputStream dis) throws JSONException 
	{
		String str = sameUnPackBody(dis);
		TradeLog.log(str);
		if(str != null){
			JSONObject json = new JSONObject(str);
			Iterator iters = json.keys();
			while (iters.hasNext()) {
				String key = (String)iters.next();
				if(key == null || "".equals(key)){
					continue;
				}
				Log.i("info", "-->iter:"+key);
				if(key.equals("RetCode")){
					// A RetCode that is not an integer throws NumberFormatException, which this
					// method does not catch.
					this.resCode=Integer.parseInt(json.optString(key));
				}
				else if(key.equals("Msg")){
					this.m_strErrMsg=json.optString(key);
					Log.i("info", "m_strErrMsg:"+this.m_strErrMsg);
				}
					
			}
		}
		
    }

}
