/*
 * Queries idle-fund asset totals for a list of stock codes using command type 1601. packBody adds
 * one {StkCode} object for each entry of StkCodes, which must be set beforehand, plus the
 * session's Extra value, to the common fields from samePackBody. unpackBody copies PosMoney,
 * CanDrawMoney, LastProfit and TotalProfit into the matching fields. Those fields start at 0.0 and
 * keep their earlier value when a key is missing.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class CmdIdleAssetsQuery extends ExchCmd
{
	public String	m_PosMoney			= "0.0";
	public String	m_CanDrawMoney		= "0.0";
	public String	m_LastProfit		= "0.0";
	public String	m_TotalProfit		= "0.0";
	public List		StkCodes;

	public CmdIdleAssetsQuery()
	{
		super();
		cmdType = 1601;
		setEncrypt(true);
	}

	@Override
	public void packBody(DataOutputStream out) throws IOException, JSONException
	{
		JSONObject object = null;
		object = samePackBody(this);
		final JSONArray array = new JSONArray();
		// A null StkCodes throws NullPointerException here; an empty list sends an empty Stks
		// array.
		int len = StkCodes.size();
		for (int i = 0; i < len; i++)
		{
			JSONObject item = new JSONObject();
			item.put("StkCode", StkCodes.get(i));
			array.put(i, item);
		}
		object.put("Stks", array);
		object.put("Extra", TradeSession.getInstance().extra);
		TradeLog.log("-----object=" + object.toString());
		StreamUtil.writeString(out, object.toString(), object.toString().length());
	}

	@Override
	public void unpackBody(DataInputStream in) throws JSONException
	{
		String body = sameUnPackBody(in);
		TradeLog.log("-------body=" + body);
		JSONObject object = null;

		object = new JSONObject(body);
		final Iterator<String> iterator = object.keys();

		// Keys are visited in the order the JSON iterator yields them, and unrecognised keys are
		// ignored.
		while (iterator.hasNext())
		{
			final String key = iterator.next();
			if (key == null || "".equals(key))
			{
				continue;
			}
			if (key.equals("PosMoney"))
			{
				// The cast expects a JSON string; a numeric or null JSON value throws
				// ClassCastException instead of being converted.
				final String val = (String) object.opt(key);
				m_PosMoney = val;
			}
			if (key.equals("CanDrawMoney"))
			{
				final String val = (String) object.opt(key);
				m_CanDrawMoney = val;
			}
			if (key.equals("LastProfit"))
			{
				final String val = (String) object.opt(key);
				m_LastProfit = val;
			}
			if (key.equals("TotalProfit"))
			{
				final String val = (String) object.opt(key);
				m_TotalProfit = val;
			}
		}
	}

}
