/*
 * Submits a single redemption entry using command type 1602 and reads back its entry number. The
 * caller fills StkCode, EntDir, EntAmt, StkType and StkAcnt before packBody. EntNo starts at 0,
 * and unpackBody replaces it only when the reply has an EntNo key.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class CmdIdleOneRansom extends ExchCmd
{
	public String	StkCode;
	public String	EntDir;
	public String	EntAmt;
	public String	EntNo	= "0";

	public String	StkType;
	public String	StkAcnt;

	public CmdIdleOneRansom()
	{
		super();
		cmdType = 1602;
		setEncrypt(true);
	}

	@Override
	public void packBody(DataOutputStream out) throws IOException, JSONException
	{
		JSONObject object = null;
		object = samePackBody(this);
		// Any field left null is dropped from the JSON, because org.json's put with a null value
		// removes the key.
		object.put("StkCode", StkCode);
		object.put("EntDir", EntDir);
		object.put("EntAmt", EntAmt);
		object.put("StkType", StkType);
		object.put("StkAcnt", StkAcnt);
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
			if (key.equals("EntNo"))
			{
				// optString converts a numeric EntNo to text, so numbers and strings are both
				// accepted.
				final String val = object.optString(key);
				EntNo = val;
			}

		}
	}

}
