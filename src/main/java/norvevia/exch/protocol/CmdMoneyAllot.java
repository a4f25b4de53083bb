/*
 * Builds an encrypted transfer request that moves OccurMoney from one department's fund account to
 * another's. It adds the outgoing password and the session's Extra to the shared fields from
 * samePackBody, then reads the reply's Info value into m_bankSD.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.StreamUtil;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class CmdMoneyAllot extends ExchCmd
{
	public String m_DeptNoOut;	//转出营业部代码
	public String m_DeptNoIn;	//转入营业部代码
	public String m_AcntOut;	//转出资金账号
	public String m_AcntIn;		//转入资金账号
	public String m_MoneyType;	//币种
	public String m_OccurMoney; //发生金额
	public String m_bankSD;		//银行交易流水号
	public String m_bankSDKey;		//银行交易密钥
	public String m_OutPswd;//密码
	
	public CmdMoneyAllot()
	{
		cmdType = 1404;
		setEncrypt(true);
	}
	
	@Override
	public void packBody(DataOutputStream o) throws IOException, JSONException
	{
		// A null field is left out of the body rather than sent, because org.json's put removes a
		// key given null; OccurMoney goes out as a string, as set by the caller.
		JSONObject obj = samePackBody(this);
		obj.put("DeptNoOut", m_DeptNoOut);
		obj.put("DeptNoIn", m_DeptNoIn);
		obj.put("AcntOut", m_AcntOut);
		obj.put("AcntIn", m_AcntIn);
		obj.put("MoneyType", m_MoneyType);
		obj.put("OccurMoney", m_OccurMoney);
		obj.put("OutPswd", m_OutPswd);
		obj.put("Extra", TradeSession.getInstance().extra);
		// print a copy without the password
		JSONObject logObj = new JSONObject(obj.toString());
		// The printed copy is a separate re-parsed object, so dropping OutPswd there does not
		// touch what is written to the stream.
		logObj.remove("OutPswd");
		System.out.println("object:"+logObj.toString());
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
					// Empty keys are skipped and every key other than Info is ignored; a failure
					// is only printed and leaves m_bankSD unchanged.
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
