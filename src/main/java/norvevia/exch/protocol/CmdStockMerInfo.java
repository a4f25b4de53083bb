/*
 * Sends command type 672 as an asynchronous request and fills this command from the reply.
 * packBody writes a JSON object holding the phone number, merId, a fixed net version and the photo
 * type, so merId must be set first; a null merId is sent as the text "null". setC_URL marks the
 * request as encrypted with the body appended to the URL. unpackBody reads the whole reply as text
 * and passes it to ResponseParser together with this command.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchCommand;
import com.cyvodor.stock.trade.StreamUtil;
import com.cyvodor.stock.trade.ResponseParser;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdStockMerInfo extends ExchCommand {
	private ResponseParser parser;
	public String merId;
	public CmdStockMerInfo() {
		cmdType = 672;
		setSync(false);
	}

	@Override
	public void packBody(DataOutputStream output) throws IOException,
			JSONException {
		JSONObject jsonuser = new JSONObject();
		jsonuser.put("ProtocalType", "" + cmdType);
		jsonuser.put("PhoneNum", "" + AppConfig.phoneNumber);
		jsonuser.put("QsID", "" + merId);
		jsonuser.put("NetVer", "" + "0014");
		jsonuser.put("PhotoType", AppConfig.photoType);

		StreamUtil.writeText(output, jsonuser.toString(),
				jsonuser.toString().length());

	}

	public void setC_URL() {
		setEncrypt(true);
		setUrlAppendBody(true);
		setUrl("http://gsrv.tradeserver.example:7404/HandleJson.ashx?");
	}

	@Override
	public void unpackBody(DataInputStream input) {
		BufferedReader reader = null;
		InputStreamReader input2 = null;
		StringBuilder sb = null;
		String settmp;

		try {
			input2 = new InputStreamReader(input);
			reader = new BufferedReader(input2, 1024 * 8);
			sb = new StringBuilder();
			String line = null;
			// readLine drops line terminators, so a reply split over several lines is joined with
			// no separator before parsing.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			settmp = sb.toString();
		} catch (Exception e) {
			// A read failure is wrapped and thrown unchecked, so the parse step below never runs.
			throw rethrow(new Exception(e));
		} finally {

			try {

				reader.close();
				input2.close();
				input.close();
			} catch (Exception m) {
			}

		}

		// Parsing starts only after the streams have been closed in the finally block.
		try {
			parser = new ResponseParser();
			parser.parse(settmp, this);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
