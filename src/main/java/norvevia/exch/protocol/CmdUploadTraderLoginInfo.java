package norvevia.exch.protocol;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchCommand;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.apache.http.ProtocolException;
import org.json.JSONException;
import org.json.JSONObject;


public class CmdUploadTraderLoginInfo extends ExchCommand {
	public String xctAcc;
	public String result;
	public String errorMessage;
	public String loginPosition;
	public String loginTime;
	public String NeedLast;
	public String IsFirst;
	public String XCTID;
	public String DeviceID;
	public String MerchantID;
	public String MerchantName;
	public String LoginPosition;
	public String LoginTime;
	public String Broker;
	public String SalesDep;
	public String LoginAct;


	public CmdUploadTraderLoginInfo() {
		xctAcc = "";
		loginPosition = "";
		loginTime = "";
		NeedLast = "1";
		errorMessage = "";
		result = null;
		IsFirst = "N";
		XCTID = "";
		DeviceID = "";
		MerchantID = "";
		MerchantName = "";
		LoginPosition = "";
		LoginTime = "";
		Broker = "";
		SalesDep = "";
		LoginAct = "";
	}

	public void setC_URL() {
		setEncrypt(true);
		setUrlAppendBody(true);
		setUrl("http://dealer.tradeserver.example:8081/login_InitLogin_Handler.ashx?version=app.v1.1&fid=sublgn&param=");
	}

	@Override
	public void packBody(DataOutputStream dataoutputstream)
			throws IOException, JSONException {
		JSONObject jsonuser = new JSONObject();
			jsonuser.put("XCTID", xctAcc);
			jsonuser.put("DeviceID", TradeSession.getInstance().deviceId);
			jsonuser.put("MerchantID", AppConfig.merchantId);
			jsonuser.put("LoginPosition", loginPosition);
			jsonuser.put("LoginTime", loginTime);
			jsonuser.put("Broker", TradeSession.getInstance().traderName);
			jsonuser.put("BrokerID", TradeSession.getInstance().brokerId);
			jsonuser.put("SalesDep", TradeSession.getInstance().departName);
			jsonuser.put("LoginAct", TradeSession.getInstance().loginAccount);
			jsonuser.put("NeedLast", NeedLast);


dataoutputstream.write(jsonuser.toString().getBytes());

	}
	
	public JSONObject packJsonObject() throws JSONException {
		JSONObject jsonuser = new JSONObject();
			jsonuser.put("XCTID", xctAcc);
			jsonuser.put("DeviceID", TradeSession.getInstance().deviceId);
			jsonuser.put("MerchantID", AppConfig.merchantId);
			jsonuser.put("LoginPosition", loginPosition);
			jsonuser.put("LoginTime", loginTime);
			jsonuser.put("Broker", TradeSession.getInstance().traderName);
			jsonuser.put("BrokerID", TradeSession.getInstance().brokerId);
			jsonuser.put("SalesDep", TradeSession.getInstance().departName);
			jsonuser.put("LoginAct", TradeSession.getInstance().loginAccount);
			jsonuser.put("NeedLast", NeedLast);

		return jsonuser;
	}

	@Override
	public void unpackBody(DataInputStream datainputstream) {

		String msg = sameUnPackBody(datainputstream);
		try{
		TradeLog.log(msg);
		if(msg!=null){
			JSONObject jsonObject = new JSONObject(msg);
			if(jsonObject.isNull("RetCode"))
				throw new ProtocolException("协议错误，RetCode字段值是必须的");
			
			if ("0000".equalsIgnoreCase(jsonObject.getString("RetCode"))) {
				if(jsonObject.isNull("NeedLast"))
					throw new ProtocolException("协议错误，NeedLast字段值是必须的");
				
				String NeedLast =jsonObject.getString("NeedLast");
				if("0".equals(NeedLast)){
					result = NeedLast;
					return;
				}else if("1".equals(NeedLast)){
					result = NeedLast;
					if(!jsonObject.isNull("IsFirst")){
						IsFirst =jsonObject.getString("IsFirst");
						if(!("N".equalsIgnoreCase(IsFirst)|| "Y".equalsIgnoreCase(IsFirst)))
							throw new ProtocolException("协议错误，IsFirst字段值只能为Y||N");
					}
					if(jsonObject.isNull("XCTID"))
						throw new ProtocolException("协议错误，XCTID字段值是必须的");
						XCTID =jsonObject.getString("XCTID");

					if(jsonObject.isNull("DeviceID"))
								throw new ProtocolException("协议错误，DeviceID字段值是必须的");
						DeviceID =jsonObject.getString("DeviceID");

					if(!jsonObject.isNull("MerchantID"))
						MerchantID =jsonObject.getString("MerchantID");

					if(!jsonObject.isNull("MerchantName"))
						MerchantName =jsonObject.getString("MerchantName");

					if(!jsonObject.isNull("LoginPosition"))
						LoginPosition =jsonObject.getString("LoginPosition");
							
					if(jsonObject.isNull("LoginTime"))
						throw new ProtocolException("协议错误，LoginTime字段值是必须的");
						LoginTime =jsonObject.getString("LoginTime");
			
					if(jsonObject.isNull("Broker"))
						throw new ProtocolException("协议错误，Broker字段值是必须的");
						Broker =jsonObject.getString("Broker");
			
					if(jsonObject.isNull("SalesDep"))
				throw new ProtocolException("协议错误，SalesDep字段值是必须的");
						SalesDep =jsonObject.getString("SalesDep");
			
					if(jsonObject.isNull("LoginAct"))
						throw new ProtocolException("协议错误，LoginAct字段值是必须的");
						LoginAct = jsonObject.getString("LoginAct");

				}else{
					throw new ProtocolException("协议错误，NeedLast字段值只能为0\u0001");
				}

			} else {
				if(!jsonObject.isNull("Msg"))
					errorMessage = jsonObject.getString("Msg");
				else
					errorMessage = "";
			}
		}
		}catch(Exception e){
			throw rethrow(e);
		}

	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
