/*
 * Command 1600 sends the common account fields plus the session's Extra value, with encryption
 * flagged. It parses the JSON reply into an array of column names and a list of row maps. Both
 * fields are null until unpackBody has run.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.StreamUtil;
import com.cyvodor.stock.trade.TradeSession;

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

/** The idle-fund products on offer (1600): keys in KSort order from KeyDef, one map per ProductRS row. */
public class CmdIdleProductList extends ExchCmd {

	public List m_productList;
	public String[] keys;

	public CmdIdleProductList() {
		cmdType = 1600;
		setEncrypt(true);
	}

	@Override
	public void packBody(DataOutputStream out) throws IOException, JSONException {
		JSONObject object = samePackBody(this);
		object.put("Extra", TradeSession.getInstance().extra);
		StreamUtil.writeString(out, object.toString(), object.toString().length());
	}

	@Override
	public void unpackBody(DataInputStream in) throws IOException, JSONException {
		JSONObject object = new JSONObject(sameUnPackBody(in));
		JSONArray keyDef = object.optJSONArray("KeyDef");
		keys = new String[keyDef == null ? 0 : keyDef.length()];
		for (int i = 0; i < keys.length; i++) {
			JSONObject key = keyDef.getJSONObject(i);
			// KSort is 1-based: an entry with KSort "3" fills keys[2]. The KSort values must run
			// 1..n without gaps, or an index falls outside the array or a slot stays null.
			keys[Integer.parseInt(key.getString("KSort")) - 1] = key.getString("KName");
		}
		m_productList = new ArrayList();
		JSONArray rows = object.optJSONArray("ProductRS");
		// A missing ProductRS leaves an empty list rather than null.
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			Map map = new HashMap();
			for (Iterator it = row.keys(); it.hasNext();) {
				String k = (String) it.next();
				// optString stores every value as text, so numbers arrive as strings. The map keys
				// come from the row itself, not from keys[].
				map.put(k, row.optString(k));
			}
			m_productList.add(map);
		}
	}
}
