/*
 * Builds the request for today's deal query (command type 1307) and turns the JSON reply into row
 * lists for display. packBody sends the common request fields with an empty SerialNo and the
 * session's Extra value. unpackBody reads the KeyDef column definitions and the DealRS deal
 * records in either order. It then maps record fields to column aliases, giving m_detailVecData
 * for details and m_vecData plus ShowItemKey for the list. The steps match the entrust query,
 * except that every field of a deal record is kept.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.StreamUtil;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class CmdQueryTodayKnockdown extends ExchCmd {
	
	/**
	 * Triples {KAlias, KName, KSort} for KeyDef entries whose KSort is present and not -1; only
	 * these feed m_detailVecData.
	 */
	public List m_keyData;
	public List m_detailVecData;
	/**
	 * One map per DealRS record with all its non-empty-named fields; index i lines up with index i
	 * of m_vecShowData.
	 */
	public List m_vecDealRS;
	public List m_vecShowData;
	public List m_vecData;
	/**
	 * Slots 0–6 hold the aliases of StkName, StkCode, DealMoney, DealPrice, DealAmt, DealTime and
	 * EntDir. Slots 7–10 hold the field names of DealMoney, DealPrice, DealAmt and DealTime. Slots
	 * are shared by all rows and are not cleared between replies.
	 */
	public String[] ShowItemKey = new String[11];
	/**
	 * Aliases placed at KSort-1; indexes no entry claims stay null.
	 */
	public String[] queryItemKey;
	/**
	 * Every KeyDef entry as a KAlias/KName map; it is appended to on each reply and never cleared
	 * here.
	 */
	public List key1 = new ArrayList();

	public CmdQueryTodayKnockdown() {

		cmdType = 1307;
		setCmdFlag(true);
	}

	@Override
	public void packBody(DataOutputStream outstream) throws IOException,
			JSONException {

		JSONObject object = samePackBody(this);
		object.put("SerialNo", "");
		object.put("Extra", TradeSession.getInstance().extra);
		StreamUtil.writeString(outstream, object.toString(), object
				.toString().length());
		
	}

	@Override
	public void unpackBody(DataInputStream instream) {

		 try {
			 
			// Rebuilt per reply, unlike key1 and ShowItemKey.
			m_vecShowData = new ArrayList();

			m_vecDealRS = new ArrayList();
			m_keyData = new ArrayList();
			HashMap map = null;
			String[] str = null;
			String temp="";
			
			// On a null reply no parsing happens and both output lists end up empty.
			String retStr = sameUnPackBody(instream);
			TradeLog.log(retStr);

			if (retStr != null) {
				JSONObject object = new JSONObject(retStr);

				Iterator it = object.keys();
				while (it.hasNext()) {
					String key = (String) it.next();
					if (key == null || "".equals(key)) {
						continue;
					}

					if (key.equals("KeyDef")) {

						// each entry: alias, field name and sort position of a column
						JSONArray array = object.optJSONArray(key);
						queryItemKey = new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							map = new HashMap();
							str = new String[3];
							// Reset per entry so that a missing KSort keeps the entry out of
							// m_keyData.
							temp = "";
							JSONObject objcet = array.optJSONObject(i);
							Iterator it1 = objcet.keys();
							while (it1.hasNext()) {
								String keyi = (String) it1.next();
								if (keyi == null || "".equals(keyi)) {
									continue;
								}
								if (keyi.equals("KAlias")) {
									str[0] = objcet.optString(keyi);
									map.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("KSort") ){
									temp=objcet.optString(keyi);
									
									if(temp!="-1"&&!"-1".equals(temp)&&!"".equals(temp)){
										str[2] =  temp;
										
										int keymax=Integer.parseInt(str[2]);
										
										// Example: KSort "2" stores the alias at queryItemKey[1].
										// A KSort of 0, too large or non-numeric throws and aborts
										// the rest of the parse.
										queryItemKey[keymax-1] = objcet.optString("KAlias", null);
										
									}
										
								}
								else if (keyi.equals("KName")) {
									str[1] = objcet.optString(keyi);
									map.put(keyi, objcet.optString(keyi));
									
								}
							}
							// key1 receives every entry, whatever its KSort.
							key1.add(map);
							if(!temp.equals("-1")&&!"".equals(temp)){
								m_keyData.add(str);
							}
							
							
						}
					} 
					else if (key.equals("DealRS")) {

						JSONArray array1 = object.optJSONArray("DealRS");
						for (int i = 0; i < array1.length(); i++) {

							HashMap tmpData = new HashMap();
							HashMap smap = new HashMap();// fields shown in the list
							JSONObject objcet = array1.optJSONObject(i);
							Iterator it1 = objcet.keys();
							while (it1.hasNext()) {
								String keyi = (String) it1.next();
								if (keyi == null || "".equals(keyi)) {
									continue;
								}
								// This copies every field of the record, so the chain below only
								// decides which fields also go into smap.
								tmpData.put(keyi, objcet.optString(keyi));

								// The seven fields StkCode, StkName, DealPrice, DealAmt,
								// DealMoney, DealTime and EntDir are the ones added to smap.
								if(keyi.equals("SerialNo")){
									tmpData.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("StkCode")){
									tmpData.put(keyi, objcet.optString(keyi));
									smap.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("StkName")){
									tmpData.put(keyi, objcet.optString(keyi));
									smap.put(keyi, objcet.optString(keyi));
								}
								
								else if(keyi.equals("MktName")){
									tmpData.put(keyi, objcet.optString(keyi));
								}
								
								else if(keyi.equals("StkAcnt")){
									tmpData.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("ExchName")){
									tmpData.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("DealPrice")){
									tmpData.put(keyi, objcet.optString(keyi));
									smap.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("DealAmt")){
									tmpData.put(keyi, objcet.optString(keyi));
									smap.put(keyi, objcet.optString(keyi));
								}
								
								else if(keyi.equals("DealMoney")){
									tmpData.put(keyi, objcet.optString(keyi));
									smap.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("DealTime")){
									tmpData.put(keyi, objcet.optString(keyi));
									smap.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("EntNo")){
									tmpData.put(keyi, objcet.optString(keyi));
								}
								
								else if(keyi.equals("Comm")){
									tmpData.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("Stamp")){
									tmpData.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("TransFee")){
									tmpData.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("DealFee")){
									tmpData.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("EntDir")){
									tmpData.put(keyi, objcet.optString(keyi));
									smap.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("DirType")){
									tmpData.put(keyi, objcet.optString(keyi));
								}
								
							}
							// Added together for every record to keep both lists index-aligned.
							m_vecDealRS.add(tmpData);
							m_vecShowData.add(smap);
						}

					}

				}
			}		
			// Runs after all keys are read, so the order of KeyDef and DealRS in the reply does
			// not matter.
			m_detailVecData = new ArrayList();

			// detail rows keyed by column alias
			for (int i = 0; i < m_vecDealRS.size(); i++) {
				Map data = (Map) m_vecDealRS.get(i);
				HashMap hsmap = new HashMap();

				Set set = data.entrySet();
				for (Iterator it = set.iterator(); it.hasNext();) {
					Map.Entry id_items = (Map.Entry) it.next();
					for (int ki = 0; ki < m_keyData.size(); ki++) {
						String[] obj = (String[]) m_keyData.get(ki);
						// Empty values are not filtered here: a field present with "" still gets
						// its alias key with an empty value. Example: KName "DealTime" with alias
						// "Time" maps the record's DealTime to "Time".
						if (obj[1].equals(id_items.getKey()))
							hsmap.put(obj[0], id_items.getValue());
					}
				}
				m_detailVecData.add(hsmap);

			}
			
			m_vecData = new ArrayList();
			
			// list rows keyed by alias; ShowItemKey records the alias (and field name) per column slot
			for (int i = 0; i < m_vecShowData.size(); i++) {

				HashMap showMap = (HashMap) m_vecShowData.get(i);

				Set set = showMap.entrySet();

				HashMap hsData = new HashMap();
				for (Iterator it = set.iterator(); it.hasNext();) {
					Map.Entry id_items = (Map.Entry) it.next();

					String ValueStr = (String) id_items.getValue();
					String KEYStr = (String) id_items.getKey();

					// Scanning key1 lets KeyDef entries with KSort -1 still show in the list.
					for (int k = 0; k < key1.size(); k++) {
						Map maps1 = (Map) key1.get(k);
						String mString1 = (String) (maps1.get("KName"));
						String mString2 = (String) (maps1.get("KAlias"));
						
						
						if(KEYStr.equals(mString1)){
							
							// Example: KName "DealMoney", alias "Amount" and value "1050" put
							// "Amount"→"1050" and "DealMoney"→"Amount:" into the row, and set
							// slots 2 and 7.
							if (ValueStr != null && !"".equals(ValueStr)) {
								if (mString1.equals("StkName")) {
									hsData.put(mString2, ValueStr);
									ShowItemKey[0] = mString2;

								} 
								else if (mString1.equals("StkCode")) {
									hsData.put(mString2, ValueStr);
									ShowItemKey[1] = mString2;

								} 
								else if (mString1.equals("DealMoney")) {
									hsData.put(mString2, ValueStr);
									hsData.put(mString1, mString2 + ":");
									ShowItemKey[2] = mString2;
									ShowItemKey[7] = mString1;
								} 
								else if (mString1.equals("DealPrice")) {
									hsData.put(mString2, ValueStr);
									hsData.put(mString1, mString2 + ":");
									ShowItemKey[3] = mString2;
									ShowItemKey[8] = mString1;
								} 

								else if (mString1.equals("DealAmt")) {
									hsData.put(mString2, ValueStr);
									hsData.put(mString1, mString2 + ":");
									ShowItemKey[4] = mString2;
									ShowItemKey[9] = mString1;
								} 

								else if (mString1.equals("DealTime")) {
									hsData.put(mString2, ValueStr);
									hsData.put(mString1, mString2 + ":");
									ShowItemKey[5] = mString2;
									ShowItemKey[10] = mString1;
								} 

								else if (mString1.equals("EntDir")) {
									// EntDir gets no label entry and no second slot.
									hsData.put(mString2, ValueStr);
									ShowItemKey[6] = mString2;
								}
								
							} else {
								
								// An empty value is shown as "---", so the column and its label
								// are still present.
								if (mString1.equals("StkName")) {
									hsData.put(mString2, "---");
									ShowItemKey[0] = mString2;
								}
								else if (mString1.equals("StkCode")) {
									hsData.put(mString2, "---");
									ShowItemKey[1] = mString2;
								}
								
								else if (mString1.equals("DealMoney")) {
									hsData.put(mString2, "---");
									hsData.put(mString1, mString2+":");
									ShowItemKey[2] = mString2;
									ShowItemKey[7] = mString1;
								}
								else if (mString1.equals("DealPrice")) {
									hsData.put(mString2, "---");
									hsData.put(mString1, mString2+":");
									ShowItemKey[3] = mString2;
									ShowItemKey[8] = mString1;
								}
								
								else if (mString1.equals("DealAmt")) {
									hsData.put(mString2, "---");
									hsData.put(mString1, mString2+":");
									ShowItemKey[4] = mString2;
									ShowItemKey[9] = mString1;
								}

								else if (mString1.equals("DealTime")) {
									hsData.put(mString2, "---");
									hsData.put(mString1, mString2 +":");
									ShowItemKey[5] = mString2;
									ShowItemKey[10] = mString1;
								}
								
								else if (mString1.equals("EntDir")) {
									hsData.put(mString2, "---");
									ShowItemKey[6] = mString2;
								}
							}
							
						}
					}

				}
				// Fields without a KeyDef entry are absent from the row.
				m_vecData.add(hsData);
			}
			
			TradeLog.log("m_vecData="+m_vecData);

		} catch (Exception e) {
			// Any exception is printed and swallowed. State built before it stays, and outputs not
			// yet rebuilt keep the previous reply's values, or null on the first call.
			e.printStackTrace();
		}

	}

}
