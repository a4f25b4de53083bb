/*
 * Builds the request for today's order query (command type 1305) and turns the JSON reply into row
 * lists for display. packBody sends the common request fields plus an empty EntNo and the
 * session's Extra value. unpackBody first collects the KeyDef column definitions and the EntRS
 * order records, in whatever order the reply lists them. Only after that does it map each record's
 * fields to column aliases, so both keys must come from the same reply. The results live in the
 * public fields: m_detailVecData for detail views, and m_vecData with ShowItemKey for the list.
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

public class CmdQueryTodayEntrust extends ExchCmd{
	
	/**
	 * Triples {KAlias, KName, KSort} from KeyDef, holding only entries whose KSort is present and
	 * not -1; used to build m_detailVecData.
	 */
	public List m_keyData;
	public List m_detailVecData;
	/**
	 * One map per EntRS record, holding the kept fields under their wire names; index i lines up
	 * with index i of m_vecShowData.
	 */
	public List m_vecEntRS;
	public List m_vecShowData;
	public List m_vecData;
	/**
	 * Column slots shared by all rows. Slots 0–8 hold the aliases of StkName, StkCode, EntStat,
	 * EntPrice, EntAmt, DealPrice, DealAmt, EntTime and EntDir. Slots 9–14 hold the field names of
	 * the last six, under which each row map carries an "alias:" label. A slot is written only
	 * when some row has that field and a KeyDef entry for it, and it is not cleared between
	 * replies.
	 */
	public String[] ShowItemKey = new String[15];
	/**
	 * Aliases ordered by KSort: an entry with KSort N lands at index N-1, and positions no entry
	 * claims stay null.
	 */
	public String[] queryItemKey;
	/**
	 * Every KeyDef entry as a map of KAlias and KName, including those with KSort -1 or none. It
	 * is created once with the object and not cleared in unpackBody, so each reply appends to it
	 * and the list loop scans all of it.
	 */
	public List key1 = new ArrayList();

	public CmdQueryTodayEntrust() {

		cmdType = 1305;
		setCmdFlag(true);
	}

	@Override
	public void packBody(DataOutputStream outstream) throws IOException,
			JSONException {

		JSONObject object = samePackBody(this);
		object.put("EntNo", "");
		object.put("Extra", TradeSession.getInstance().extra);
		TradeLog.log("----object=" + object.toString());
		// The length argument is taken from the same toString text, counted in characters.
		StreamUtil.writeString(outstream, object.toString(), object
				.toString().length());
		
	}

	@Override
	public void unpackBody(DataInputStream instream) {

		 try {
			 
			// These three lists are rebuilt for each reply; key1 and ShowItemKey are not.
			m_vecShowData = new ArrayList();

			m_vecEntRS = new ArrayList();
			m_keyData = new ArrayList();
			HashMap map = null;
			String[] str = null;
			String temp="";
			
			// A null reply skips parsing, so the record lists stay empty and both output lists
			// below come out empty.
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
							// temp is reset for each entry, so an entry without KSort leaves it
							// empty and is kept out of m_keyData.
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
									// KSort is read in whatever order the keys iterate, so the
									// alias is read from the object itself.
									temp=objcet.optString(keyi);
									
									if(temp!="-1"&&!"-1".equals(temp)&&!"".equals(temp)){
										str[2] =  temp;
										int keymax=Integer.parseInt(str[2]);
										// Example: KSort "3" in a KeyDef of five entries stores
										// this entry's alias at queryItemKey[2]. A KSort of 0,
										// above the entry count, or not a number throws, and the
										// outer catch ends the whole parse.
										queryItemKey[keymax-1] = objcet.optString("KAlias", null);
									}
										
								}
								else if (keyi.equals("KName")) {
									str[1] = objcet.optString(keyi);
									map.put(keyi, objcet.optString(keyi));
									
								}
							}
							// Every entry goes into key1, but only entries with a usable KSort
							// reach m_keyData.
							key1.add(map);
							if(!temp.equals("-1")&&!"".equals(temp)){
								m_keyData.add(str);
							}
							
							
						}
					} else if (key.equals("EntRS")) {

						JSONArray array1 = object.optJSONArray("EntRS");
						for (int i = 0; i < array1.length(); i++) {

							// Only the fields named in the chain below are copied; any other key
							// of the record is dropped from both maps.
							HashMap tmpData = new HashMap();
							HashMap smap = new HashMap();// fields shown in the list
							JSONObject objcet = array1.optJSONObject(i);
							Iterator it1 = objcet.keys();
							while (it1.hasNext()) {
								String keyi = (String) it1.next();
								if (keyi == null || "".equals(keyi)) {
									continue;
								}
								if (keyi.equals("EntNo")) {
									tmpData.put(keyi, objcet.optString(keyi));
									
								}else if(keyi.equals("EntName")){
									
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
								else if(keyi.equals("EntPrice")){
									tmpData.put(keyi, objcet.optString(keyi));
									smap.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("EntAmt")){
									tmpData.put(keyi, objcet.optString(keyi));
									smap.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("EntTime")){
									tmpData.put(keyi, objcet.optString(keyi));
									smap.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("DealAmt")){
									tmpData.put(keyi, objcet.optString(keyi));
									smap.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("WDTag")){
									tmpData.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("WDAmt")){
									tmpData.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("EntStat")){
									tmpData.put(keyi, objcet.optString(keyi));
									smap.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("DealPrice")){
									tmpData.put(keyi, objcet.optString(keyi));
									smap.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("EntDir")){
									tmpData.put(keyi, objcet.optString(keyi));
									smap.put(keyi, objcet.optString(keyi));
								}
								
								else if(keyi.equals("FrzMoney")){
									tmpData.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("DealMoney")){
									tmpData.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("StkAcnt")){
									tmpData.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("MktType")){
									tmpData.put(keyi, objcet.optString(keyi));
								}
								else if(keyi.equals("DirType")){
									tmpData.put(keyi, objcet.optString(keyi));
								}
								
							}
							// Both maps are added for every record, which keeps the two lists
							// index-aligned.
							m_vecEntRS.add(tmpData);
							m_vecShowData.add(smap);
						}

						 
					}

				}
			}		
			// This mapping runs after the key loop, so it works whichever order KeyDef and EntRS
			// arrive in.
			m_detailVecData = new ArrayList();

			// detail rows keyed by column alias
			for (int i = 0; i < m_vecEntRS.size(); i++) {
				Map data = (Map) m_vecEntRS.get(i);
				HashMap hsmap = new HashMap();

				Set set = data.entrySet();
				for (Iterator it = set.iterator(); it.hasNext();) {
					Map.Entry id_items = (Map.Entry) it.next();
					for (int ki = 0; ki < m_keyData.size(); ki++) {
						String[] obj = (String[]) m_keyData.get(ki);
						// Example: the KeyDef entry {KAlias "Price", KName "EntPrice", KSort "2"}
						// and a record with EntPrice "10.5" give {"Price": "10.5"}. Empty values,
						// and fields with no usable KeyDef entry, are left out.
						if (obj[1].equals(id_items.getKey())
								&& id_items.getValue() != null
								&& !"".equals(id_items.getValue()))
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

					// Matching against key1 rather than m_keyData lets columns with KSort -1 still
					// appear in the list.
					for (int k = 0; k < key1.size(); k++) {
						Map maps1 = (Map) key1.get(k);
						String mString1 = (String) (maps1.get("KName"));
						String mString2 = (String) (maps1.get("KAlias"));
						
						if(KEYStr.equals(mString1)){
							
							// Example: KName "EntPrice", alias "Price" and value "10.5" put
							// "Price"→"10.5" and "EntPrice"→"Price:" into the row, and set slots 3
							// and 9.
							if (ValueStr != null && !"".equals(ValueStr)) {
								if (mString1.equals("StkName")) {
									hsData.put(mString2, ValueStr);
									ShowItemKey[0] = mString2;

								} else if (mString1.equals("StkCode")) {
									hsData.put(mString2, ValueStr);
									ShowItemKey[1] = mString2;

								} 
								else if (mString1.equals("EntStat")) {
									hsData.put(mString2, ValueStr);
									ShowItemKey[2] = mString2;
								} 
								else if (mString1.equals("EntPrice") ) {
									hsData.put(mString2, ValueStr);
									hsData.put(mString1, mString2+":");
									ShowItemKey[3] = mString2;
									ShowItemKey[9] = mString1;
								} 
								else if (mString1.equals("EntAmt")) {
									hsData.put(mString2, ValueStr);
									hsData.put(mString1, mString2+":");
									ShowItemKey[4] = mString2;
									ShowItemKey[10] = mString1;
								} 
								else if (mString1.equals("DealPrice")) {
									hsData.put(mString2, ValueStr);
									hsData.put(mString1, mString2+":");
									ShowItemKey[5] = mString2;
									ShowItemKey[11] = mString1;
								}
								
								else if (mString1.equals("DealAmt")) {
									hsData.put(mString2, ValueStr);
									hsData.put(mString1, mString2+":");
									ShowItemKey[6] = mString2;
									ShowItemKey[12] = mString1;
								} 
								else if (mString1.equals("EntTime")) {
									hsData.put(mString2, ValueStr);
									hsData.put(mString1, mString2 +":");
									ShowItemKey[7] = mString2;
									ShowItemKey[13] = mString1;
								} 
								else if (mString1.equals("EntDir")) {
									hsData.put(mString2, ValueStr);
									hsData.put(mString1, mString2 +":");
									ShowItemKey[8] = mString2;
									ShowItemKey[14] = mString1;
								}
								
							} else {
								
								// An empty value still produces the column, shown as "---", so the
								// row keeps the same keys as a filled one.
								if (mString1.equals("StkName")) {
									hsData.put(mString2, "---");
									ShowItemKey[0] = mString2;
								}
								else if (mString1.equals("StkCode")) {
									hsData.put(mString2, "---");
									ShowItemKey[1] = mString2;
								}
								else if (mString1.equals("EntStat")) {
									hsData.put(mString2, "---");
									ShowItemKey[2] = mString2;
								}
								else if (mString1.equals("EntPrice") ) {
									hsData.put(mString2, "---");
									hsData.put(mString1, mString2+":");
									ShowItemKey[3] = mString2;
									ShowItemKey[9] = mString1;
								}
								else if (mString1.equals("EntAmt")) {
									hsData.put(mString2, "---");
									hsData.put(mString1, mString2+":");
									ShowItemKey[4] = mString2;
									ShowItemKey[10] = mString1;
								}
								else if (mString1.equals("DealPrice") ) {
									hsData.put(mString2, "---");
									hsData.put(mString1, mString2+":");
									ShowItemKey[5] = mString2;
									ShowItemKey[11] = mString1;
								}
								else if (mString1.equals("DealAmt")) {
									hsData.put(mString2, "---");
									hsData.put(mString1, mString2+":");
									ShowItemKey[6] = mString2;
									ShowItemKey[12] = mString1;
								}
								else if (mString1.equals("EntTime")) {
									hsData.put(mString2, "---");
									hsData.put(mString1, mString2 +":");
									ShowItemKey[7] = mString2;
									ShowItemKey[13] = mString1;
								}
								else if (mString1.equals("EntDir")) {
									hsData.put(mString2, "---");
									hsData.put(mString1, mString2 +":");
									ShowItemKey[8] = mString2;
									ShowItemKey[14] = mString1;
								}
							}
							
						}
					}

				}
				// A field with no KeyDef entry leaves nothing in the row.
				m_vecData.add(hsData);
			}
			
			
			TradeLog.log("m_vecData="+m_vecData);

		} catch (Exception e) {
			// Any failure, such as a missing array or a bad KSort, is printed and swallowed.
			// Fields set before it keep their new values, and outputs not yet rebuilt keep the
			// previous reply's values, or null on the first call.
			e.printStackTrace();
		}

	}

}
