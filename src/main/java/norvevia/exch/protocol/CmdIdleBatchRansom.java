/*
 * Requests a batch redemption using command type 1603. Before packBody runs, callers set listAcnts
 * to maps with StkType and StkAcnt, and listInfo to maps with StkType and StkCode. packBody turns
 * the two lists into the arrays StkAcnts and StksInfo, next to the common fields and the session
 * Extra value. unpackBody keeps only the reply's Info text.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class CmdIdleBatchRansom extends ExchCmd
{
	public List		listAcnts;
	public List		listInfo;
	public String	info	= "";

	public CmdIdleBatchRansom()
	{
		super();
		cmdType = 1603;
		setEncrypt(true);
	}

	@Override
	public void packBody(DataOutputStream out) throws IOException, JSONException
	{
		JSONObject object = null;
		object = samePackBody(this);
		final JSONArray array = new JSONArray();
		int len = listAcnts.size();
		for (int i = 0; i < len; i++)
		{
			JSONObject item = new JSONObject();
			// A map that lacks a key yields null, and org.json's put with a null value removes the
			// key, so that item simply omits the field.
			item.put("StkType", ((Map)listAcnts.get(i)).get("StkType"));
			item.put("StkAcnt", ((Map)listAcnts.get(i)).get("StkAcnt"));
			array.put(i, item);
		}
		final JSONArray array1 = new JSONArray();
		// Both lists must be non-null before packing; either may be empty, which sends an empty
		// array.
		int len1 = listInfo.size();
		for (int i = 0; i < len1; i++)
		{
			JSONObject item = new JSONObject();
			item.put("StkType", ((Map)listInfo.get(i)).get("StkType"));
			item.put("StkCode", ((Map)listInfo.get(i)).get("StkCode"));
			array1.put(i, item);
		}
		object.put("StkAcnts", array);
		object.put("StksInfo", array1);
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
		while (iterator.hasNext())
		{
			final String key = iterator.next();
			if (key == null || "".equals(key))
			{
				continue;
			}
			if (key.equals("Info"))
			{
				// optString turns non-string values into text, so a numeric Info still arrives as
				// a string.
				final String val = object.optString(key);
				info = val;
			}

		}
	}

}
