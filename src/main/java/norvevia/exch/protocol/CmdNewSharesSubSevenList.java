/*
 * Fetches the list of new-share subscriptions over HTTP instead of the numbered command stream the
 * other classes here use. setC_URL builds a GET address whose fid comes from newShersSubFlag. It
 * turns on body appending and encryption, so the JSON body written by packBody, holding only the
 * phone number, is added after "&param=". unpackBody turns each "Msg" element into a map of text
 * fields and rewrites IssuePrice to two decimals. Any parse failure is caught and logged, so
 * results may be partial.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchCommand;
import com.cyvodor.stock.trade.TradeLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdNewSharesSubSevenList extends ExchCommand {

	/**
	 * Must be set before setC_URL, since it is concatenated into the URL; a null value appears as
	 * the text "null".
	 */
	public String newShersSubFlag;

	public List m_vecData;
	
	public Map marketInfo;

	/**
	 * Fixed-order keys matching the map keys filled in unpackBody, plus "return".
	 */
	public String[] queryItemKey = { "SecName", 
			  "PurchaseCode",
			  "IssuePrice", "IssueNumber",
			  "PurchaseDate",
			   "PurchaseLimit",
			   "IssuePERatio",
			  "ListingDate", "return",
			 };
	public String error = "";

	@Override
	public void packBody(DataOutputStream out) throws IOException,
			JSONException {
		    JSONObject object =new JSONObject();
		    // The phone number from AppConfig is the only field sent.
		    object.put("Mdn", AppConfig.phoneNumber);
		    
		    String reString= object.toString();
			
			// Written as raw bytes in the platform's default charset, with no length passed
			// alongside.
			out.write(reString.getBytes());
	}

	@Override
	public void setC_URL() {
		String str = "http://dealer.example:8081/InitLogin_Handler.ashx?"
				+ "version="
				+ "xct.v1.1" + "&fid="
				+ newShersSubFlag + "&param=";
		// Must be set before setUrl because the URL ends in "&param=", which the GET request fills
		// in.
		setUrlAppendBody(true);
		setEncrypt(true);
		
		setUrl(str);
	}

	@Override
	public void unpackBody(DataInputStream in) {
		try {
			// Created before anything that can fail, so after an exception the list holds the rows
			// parsed so far.
			m_vecData = new ArrayList();
			String body = sameUnPackBody(in);
			TradeLog.log(body);
			if (null != body) {
				JSONObject object = new JSONObject(body);
				Iterator it = object.keys();
				while (it.hasNext()) {
					String key = (String) it.next();
					if (null == key || "".equals(key))
						continue;
					if (key.equals("Msg")) {
						JSONArray msgArr = object.optJSONArray(key);
						for (int i = 0; i < msgArr.length(); i++) {
							// A fresh map per element; unmatched keys are dropped.
							HashMap map = new HashMap();
							JSONObject objContent = msgArr.optJSONObject(i);
							Iterator contentKey = objContent.keys();
							while (contentKey.hasNext()) {
								String key2 = (String) contentKey.next();
								if (null == key2 || "".equals(key2))
									continue;
								if (key2.equals("SecName")) {
									String str = objContent.optString(key2);
									map.put(key2, str);
									continue;
								}

								if (key2.equals("PurchaseCode")) {
									String str = objContent.optString(key2);
									map.put(key2, str);
									continue;
								}

								if (key2.equals("PurchaseDate")) {
									String str = objContent.optString(key2);
									map.put(key2, str);
									continue;
								}
								if (key2.equals("PurchaseLimit")) {
									String str = objContent.optString(key2);
									map.put(key2, str);
									continue;
								}
								if (key2.equals("IssuePrice")) {
									String str = objContent.optString(key2);
									// Only values starting with a digit are reformatted to two
									// decimals, e.g. "5.5" becomes "5.50"; text such as "--" is
									// kept as it is, as is an empty value.
									if(objContent.optString(key2).length() > 0 && objContent.optString(key2).substring(0, 1).matches("\\d")){
										 // A value that starts with a digit but is not a number,
										 // e.g. "5abc", makes parseDouble throw, and the outer
										 // catch then ends the whole parse.
										 DecimalFormat formatDouble = new DecimalFormat("0.00");
											str = formatDouble.format(Double.parseDouble(objContent.optString(key2)));
									}
									map.put(key2, str);
									continue;
								}
								if (key2.equals("IssueNumber")) {
									String str = objContent.optString(key2);
									map.put(key2, str);
									continue;
								}
								if (key2.equals("IssuePERatio")) {
									String str = objContent.optString(key2);
									map.put(key2, str);
									continue;
								}
								if (key2.equals("ListingDate")) {
									String str = objContent.optString(key2);
									map.put(key2, str);
									continue;
								}
								// Not stored in the row; the last element that has one sets
								// m_strErrMsg.
								if (key2.equals("ErrMsg")) {
									m_strErrMsg = objContent.optString(key2);
									continue;
								}
							}
							// Added even when empty, keeping one row per element.
							m_vecData.add(map);
						}
						continue;
					}
					if (key.equals("ServiceID")) {
						continue;
					}
					if (key.equals("JsonVer")) {
						continue;
					}
					if (key.equals("RetCode")) {
						// A non-numeric RetCode throws here and is caught below like any other
						// failure.
						resCode = Integer.parseInt(object.optString("RetCode"));
						continue;
					}
				}
			}
		} catch (Exception e) {
			// Every exception ends up here; the logged value is the error field, which the shown
			// code never changes from "".
			e.printStackTrace();
			TradeLog.log("error="+error);
		}

	}
}
