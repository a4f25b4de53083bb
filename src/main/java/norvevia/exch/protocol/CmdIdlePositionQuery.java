/*
 * Queries idle-fund positions for the codes in StkCodes using command type 1604 and builds two
 * lists of rows. unpackBody reads the count and the totals, turns each PosRS entry into a map in
 * mList, and then derives mShowList. mShowList keeps only the rows whose StkCode matches an entry
 * in the session stateList with state 1. When stateList is empty, both fields refer to the same
 * list. Each row also receives label strings from mShowItemKey, each stored as both key and value.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class CmdIdlePositionQuery extends ExchCmd
{
	/**
	 * Set from Counter; keeps its previous value when the reply has no Counter.
	 */
	public int		count				= 0;
	public String	m_LastProfitAll		= "0.0";
	public String	totleMoney			= "0.0";

	public List		StkCodes;
	public List		mList;
	public List		mShowList;
	/**
	 * The first six entries are reply keys copied into each row. Indexes 6 to 9 are labels for
	 * holding amount, withdrawable amount, yesterday's earnings and total earnings, and each is
	 * added only when its matching field is present.
	 */
	public String[]	mShowItemKey		= { "StkName", "StkCode", "TotalMoney", "CanDrawMoney", "LastProfit", "TotalProfit",
			"持仓金额:", "可取金额:", "昨日收益:", "累计收益:" };

	public CmdIdlePositionQuery()
	{
		super();
		cmdType = 1604;
		setEncrypt(true);
	}

	@Override
	public void packBody(DataOutputStream out) throws IOException, JSONException
	{
		JSONObject object = null;
		object = samePackBody(this);
		final JSONArray array = new JSONArray();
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
		// A new list is made on every call, so rows from an earlier reply never carry over.
		mList = new ArrayList();
		String body = sameUnPackBody(in);
		TradeLog.log("-------body=" + body);
		JSONObject object = null;
		object = new JSONObject(body);
		final Iterator<String> iterator = object.keys();
		while (iterator.hasNext())
		{
			final String key = iterator.next();
			if (key == null || "".equals(key))
			{
				continue;
			}
			if (key.equals("Counter"))
			{
				final String val = (String) object.opt(key);
				// Empty or missing text gives 0, non-numeric text throws NumberFormatException,
				// and a numeric JSON value fails the String cast.
				count = (val == null || "".equals(val) ? 0 : Integer.parseInt(val));
				continue;
			}
			if (key.equals("LastProfitAll"))
			{
				final String val = (String) object.opt(key);
				m_LastProfitAll = val;
				continue;
			}
			if (key.equals("DrawMoneyAll"))
			{
				final String val = (String) object.opt(key);
				totleMoney = val;
				continue;
			}
			if (key.equals("PosRS"))
			{
				JSONArray value = object.optJSONArray(key);
				// If PosRS is not an array, optJSONArray returns null and value.length() throws
				// NullPointerException.
				for (int i = 0; i < value.length(); i++)
				{
					Map map = new HashMap();
					JSONObject info = value.optJSONObject(i);
					final Iterator<String> iterator1 = info.keys();
					while (iterator1.hasNext())
					{
						final String k = iterator1.next();
						if (k == null || "".equals(k))
						{
							continue;
						}
						if (k.equals("StkCode"))
						{
							map.put(k, info.optString(k));
							continue;
						}
						if (k.equals("StkName"))
						{
							map.put(k, info.optString(k));
							continue;
						}
						if (k.equals("TotalMoney"))
						{
							map.put(k, info.optString(k));
							map.put(mShowItemKey[6], mShowItemKey[6]);
							continue;
						}
						if (k.equals("CanDrawMoney"))
						{
							map.put(k, info.optString(k));
							map.put(mShowItemKey[7], mShowItemKey[7]);
							continue;
						}
						if (k.equals("LastProfit"))
						{
							String lastProfit = info.optString(k);
							// A blank or whitespace-only profit is stored as -- so the row never
							// holds empty text for it.
							if (lastProfit == null || lastProfit.trim().length() <= 0)
							{
								lastProfit = "--";
							}
							map.put(k, lastProfit);
							map.put(mShowItemKey[8], mShowItemKey[8]);
							continue;
						}
						if (k.equals("TotalProfit"))
						{
							String totalProfit = info.optString(k);
							if (totalProfit == null || totalProfit.trim().length() <= 0)
							{
								totalProfit = "--";
							}
							map.put(k, totalProfit);
							map.put(mShowItemKey[9], mShowItemKey[9]);
							continue;
						}

					}
					mList.add(map);
				}

			}

		}

		mShowList = new ArrayList();
		int i = 0, j = 0;
		int mListSize = mList.size();
		int linkListSize = TradeSession.getInstance().stateList.size();
		if (linkListSize == 0)
		{
			// This assigns the same list rather than copying it, so a change made through either
			// field shows in both.
			mShowList = mList;
		}
		else
		{

			// A row is added once for each matching stateList entry with state 1, so two such
			// entries for the same code add the row twice; codes are compared without regard to
			// case.
			for (i = 0; i < mListSize; i++)
			{
				Map mListMap = (Map) mList.get(i);
				for (j = 0; j < linkListSize; j++)
				{
					Map linkListMap = (Map) TradeSession.getInstance().stateList.get(j);
					// A stateList entry without stkCode throws NullPointerException, and a row
					// without StkCode never matches because equalsIgnoreCase(null) is false.
					if (((String) linkListMap.get("stkCode")).equalsIgnoreCase((String) mListMap.get("StkCode")))
					{
						String state = (String) linkListMap.get("state");
						if ("1".equals(state))
						{
							mShowList.add(mListMap);
						}

					}
				}
			}
		}
	}
}
