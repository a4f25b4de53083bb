/*
 * Builds an encrypted fund request that adds money type, fund account, password, sub-accounts and
 * the session's Extra to the shared fields from samePackBody. unpackBody reads the reply's Info
 * value into m_bankSD.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.StreamUtil;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class CmdMoneyAKeyC extends ExchCmd
{
	public String m_MoneyType;
	public String m_FundAcnt;		//资金账号
	public String m_FundPswd;
	public JSONArray subAccounts;
	public String m_bankSD;			//银行交易流水号
	public String m_bankSDKey;		//银行交易密 钥
	
	
	public CmdMoneyAKeyC()
	{
		cmdType = 1405;
		setEncrypt(true);
	}
	
	@Override
	public void packBody(DataOutputStream o) throws IOException, JSONException
	{
		// Fields left null are dropped from the body, since org.json's put removes a key when
		// given null.
		JSONObject obj = samePackBody(this);
		obj.put("MoneyType", m_MoneyType);
		obj.put("FundAcnt", m_FundAcnt);

		obj.put("FundPswd", m_FundPswd);
		obj.put("SecAcnts", subAccounts);
		obj.put("Extra", TradeSession.getInstance().extra);
		
		// log a copy without the password
		JSONObject logObj = new JSONObject(obj.toString());
		// The log copy is re-parsed from text, so removing the password there leaves the object
		// that is written unchanged.
		logObj.remove("FundPswd");
		TradeLog.log("---object->>>>>"+logObj.toString());
		StreamUtil.write(o, obj.toString(), obj.toString().length());
	}
	
	@Override
	public void unpackBody(DataInputStream i)
	{		
		try
		{
			String body= sameUnPackBody(i);
			TradeLog.log("---body->>>>>"+body);
			
			JSONObject json = new JSONObject(body);
			
			Iterator<String> itr = json.keys();
			while (itr.hasNext())
			{
				String itString = itr.next();
				
				if (itString== null || "".equals(itString))
				{
					continue;
				}
				else if (itString.equals("Info"))
				{
					// Only Info is read; a non-string value fails the cast, the exception is
					// printed and swallowed, and m_bankSD keeps its earlier value.
					m_bankSD = (String) json.opt(itString);
				}
				
			}
			
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
