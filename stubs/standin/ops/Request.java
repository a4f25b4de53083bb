// Stand-in server: one app API request as the ops see it.
package standin.ops;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import standin.AppApiStore;

public class Request {
	/** The app's key for encrypted fields (com.fenlelin.android.util.EncryptUtil.KEY). */
	static final String KEY = "fenlelin.app.key";

	public final String op, p1, p2, p3;
	public final AppApiStore store;

	public Request(String op, String p1, String p2, String p3, AppApiStore store) {
		this.op = op;
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		this.store = store;
	}

	/** p1 as JSON; p1 that is not a JSON object (a bare id) gives an empty object. */
	public JSONObject json() {
		try {
			return p1 != null && p1.trim().startsWith("{") ? new JSONObject(p1) : new JSONObject();
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/** The signed-in user the token (p2) belongs to, or null. */
	public JSONObject user() {
		return store.userByToken(p2);
	}

	/** A field the app sent encrypted (EncryptUtil: AES/ECB/PKCS5 + Base64). */
	public static String decrypt(String text) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
		return new String(c.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
	}
}
