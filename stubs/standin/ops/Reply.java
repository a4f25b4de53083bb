// Stand-in server: the app API's reply envelope {"returnType":..., "returnCode":...}.
package standin.ops;

import org.json.JSONException;
import org.json.JSONObject;

public class Reply {

	/** returnType SUCCESS with the given returnCode (a JSONObject, JSONArray, String or number). */
	public static String ok(Object returnCode) {
		return envelope("SUCCESS", returnCode);
	}

	/** returnType ERROR; the app shows the text after "~". */
	public static String error(String returnCode) {
		return envelope("ERROR", returnCode);
	}

	public static String envelope(String returnType, Object returnCode) {
		try {
			JSONObject o = new JSONObject();
			o.put("returnType", returnType);
			o.put("returnCode", returnCode == null ? "" : returnCode);
			return o.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
