/*
 * Builds a JSON request with the account, password, the session's device, broker and login
 * account, and a page index, then parses the reply into one map per login entry. Callers set
 * xctAcc, xctPass and pageIndex before packing, and setC_URL marks the request as encrypted with
 * the body appended to the URL. After unpackBody, resCode 0 with both lists filled means a page of
 * entries was read. resCode -1 means the server refused the request or returned no rows. A missing
 * required field leaves unpackBody as a ProtocolException.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.ExchCommand;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.ProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdDownloadTraderLoginInfo extends ExchCommand
{
	/**
	 * Tag for the end-of-data log entries written by unpackBody.
	 */
	private final String	cmdName				= "CmdDownloadTraderLoginInfo";

	/**
	 * Sent under the request key XCTID; the separate XCTID field holds the value the server
	 * returns.
	 */
	public String			xctAcc				= "";
	public String			xctPass				= "";
	public String			pageIndex			= "";
	public String			XCTID				= "";

	/**
	 * One map per DATAS entry holding the raw server fields; stays null until a non-empty page has
	 * been parsed.
	 */
	public List				traderLoginInfoList	= null;
	/**
	 * Parallel to traderLoginInfoList, with the same index for each entry, but holding only place
	 * (from LoginPosition) and date (from LoginTime); place is absent when the server omits
	 * LoginPosition.
	 */
	public List				loginRecordData		= null;

	public CmdDownloadTraderLoginInfo()
	{
	}

	/**
	 * Writes the same keys and values that packJsonObject returns, encoded with the platform
	 * default charset and with no length prefix.
	 */
	@Override
	public void packBody(DataOutputStream out) throws IOException, JSONException
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("XCTID", xctAcc);
		jsonObject.put("Pwd", xctPass);
		jsonObject.put("DeviceID", TradeSession.getInstance().deviceId);
		jsonObject.put("BrokerID", TradeSession.getInstance().brokerId);
		jsonObject.put("LoginAct", TradeSession.getInstance().loginAccount);
		jsonObject.put("PageIndex", pageIndex);
		out.write((jsonObject.toString()).getBytes());
	}

	/**
	 * Same payload as packBody, returned as an object instead of written to a stream.
	 */
	public JSONObject packJsonObject() throws JSONException
	{

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("XCTID", xctAcc);
		jsonObject.put("Pwd", xctPass);
		jsonObject.put("DeviceID", TradeSession.getInstance().deviceId);
		jsonObject.put("BrokerID", TradeSession.getInstance().brokerId);
		jsonObject.put("LoginAct", TradeSession.getInstance().loginAccount);
		jsonObject.put("PageIndex", pageIndex);

		return jsonObject;
	}

	@Override
	public void setC_URL()
	{
		setEncrypt(true);
		setUrlAppendBody(true);
		setUrl("http://dealer.trade-portal.example:8081/lthj_InitLogin_Handler.ashx?version=xct.v1.1&fid=obtlgn&param=");
	}

	@Override
	public void unpackBody(DataInputStream in)
	{
		String body;
		try
		{
			// Reset first so a reused command does not keep an earlier failure code; a null body
			// leaves resCode at 0 and the lists untouched.
			resCode = 0;
			body = sameUnPackBody(in);
			TradeLog.log(body);
			if (body != null)
			{
				JSONObject object = new JSONObject(body);
				if (!object.isNull("RetCode"))
				{
					// Only RetCode 0000, compared without regard to case, counts as success; any
					// other code sets resCode -1 and copies Msg, or an empty string, into
					// m_strErrMsg.
					if ("0000".equalsIgnoreCase(object.getString("RetCode")))
					{
						if (!object.isNull("XCTID"))
						{
							XCTID = object.getString("XCTID");
							if (!object.isNull("DATAS"))
							{
								JSONArray infoList = object.getJSONArray("DATAS");
								int length = infoList.length();
								if (length > 0)
								{
									// The lists are replaced only for a non-empty page, so an
									// empty or missing DATAS keeps the lists from the previous
									// call.
									traderLoginInfoList = new ArrayList<Map<String, String>>();
									loginRecordData = new ArrayList<Map<String, String>>();
									for (int i = 0; i < length; i++)
									{
										Map<String, String> map = new HashMap<String, String>();
										Map<String, String> loginRecord = new HashMap<String, String>();
										// DeviceID, LoginTime, Broker, SalesDep and LoginAct are
										// required in every entry, while MerchantID, MerchantName
										// and LoginPosition are optional. A missing required field
										// aborts the whole parse, and the entries already added
										// stay in both lists.
										if (!infoList.getJSONObject(i).isNull("DeviceID"))
										{
											map.put("DeviceID", infoList.getJSONObject(i).getString("DeviceID"));
										}
										else
										{

											throw new ProtocolException("协议错误，DeviceID字段值是必须的");
										}
										if (!infoList.getJSONObject(i).isNull("MerchantID"))
										{
											map.put("MerchantID", infoList.getJSONObject(i).getString("MerchantID"));
										}
										if (!infoList.getJSONObject(i).isNull("MerchantName"))
										{
											map.put("MerchantName", infoList.getJSONObject(i).getString("MerchantName"));
										}
										if (!infoList.getJSONObject(i).isNull("LoginPosition"))
										{
											map.put("LoginPosition", infoList.getJSONObject(i).getString("LoginPosition"));
											loginRecord.put("place", infoList.getJSONObject(i).getString("LoginPosition"));
										}
										if (!infoList.getJSONObject(i).isNull("LoginTime"))
										{
											String loginTime = infoList.getJSONObject(i).getString("LoginTime");
											map.put("LoginTime", loginTime);
											loginRecord.put("date", loginTime);
										}
										else
										{
											throw new ProtocolException("协议错误，LoginTime字段值是必须的");
										}
										if (!infoList.getJSONObject(i).isNull("Broker"))
										{
											map.put("Broker", infoList.getJSONObject(i).getString("Broker"));
										}
										else
										{
											throw new ProtocolException("协议错误，Broker字段值是必须的");
										}
										if (!infoList.getJSONObject(i).isNull("SalesDep"))
										{
											map.put("SalesDep", infoList.getJSONObject(i).getString("SalesDep"));
										}
										else
										{
											throw new ProtocolException("协议错误，SalesDep字段值是必须的");
										}
										if (!infoList.getJSONObject(i).isNull("LoginAct"))
										{
											map.put("LoginAct", infoList.getJSONObject(i).getString("LoginAct"));
										}
										else
										{
											throw new ProtocolException("协议错误，LoginAct字段值是必须的");
										}
										traderLoginInfoList.add(map);
										loginRecordData.add(loginRecord);
									}
								}
								else
								{
									// An empty DATAS array and a missing one are reported the same
									// way: resCode -1 with a message saying there is no more data.
									resCode = -1;
									m_strErrMsg = "没有数据了";
									TradeLog.logWithTag(cmdName, m_strErrMsg);
								}
							}
							else
							{
								resCode = -1;
								m_strErrMsg = "没有数据了";
								TradeLog.logWithTag(cmdName, m_strErrMsg);
							}
						}
						else
						{
							throw new ProtocolException("协议错误，XCTID字段值是必须的");
						}
					}
					else
					{
						resCode = -1;
						if (!object.isNull("Msg"))
						{
							m_strErrMsg = object.getString("Msg");
						}
						else
						{
							m_strErrMsg = "";
						}
					}
				}
				else
				{

					throw new ProtocolException("协议错误，RetCode字段值是必须的");
				}
			}
		}
		catch (Throwable e)
		{
			// Lets ProtocolException and JSONException leave unpackBody even though its signature
			// declares no checked exceptions.
			throw sneakyThrow(e);
		}
	}

	// rethrows the original exception, checked or not, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
