/*
 * Handles a tap on a contract row. It takes the matching raw record from activity.liquidationList,
 * in which each field maps to a map holding a "Value" entry and each key begins with a digit
 * prefix. It drops fields whose value is "--", then builds a labeled map for display and a
 * parameter map for the repayment screens. Type 1 records (financing contracts) use the first
 * label table and keys prefixed 0 or 1. Type 2 records (securities-lending contracts) use the
 * second table and keys prefixed 0 or 2. Both types end in a two-button popup whose two handlers
 * share the parameter map.
 */
package norvevia.exch.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class MT_HomeActivity$UnfinishedPayoffStockDetaile implements AdapterView.OnItemClickListener {

	final MT_HomeActivity activity;
	
	MT_HomeActivity$UnfinishedPayoffStockDetaile(MT_HomeActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings({ "unchecked", "null", "rawtypes" })
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	            // Row position matches liquidationList because the activity builds the adapter
	            // rows from that list in the same order. The record is edited in place, so fields
	            // removed here stay removed on a later tap of the same row.
	            Map map = (Map)activity.liquidationList.get(position);
				ArrayList arrayList = new ArrayList();
				// keySet is a live view of the map, so the loops below see only the keys that
				// survive the removal.
				Set set = map.keySet();
				// 移除值为--的字段
				for (Object object : set) {
					if("--".equals(((Map) map.get(object)).get("Value")) ){
						arrayList.add((String)object);
					}
				}
				// Removal happens after the scan is complete, because removing while iterating the
				// key set would throw ConcurrentModificationException.
				for (String string : (ArrayList<String>)arrayList) {
					map.remove(string);
				}
				Map map2 = new HashMap();//、取的有用值
				Map showMap = null;
				// The "0EntType" value decides which contract layout is used; the switch below
				// handles only 1 and 2.
				int entType = Integer.valueOf((String)((Map)map.get("0EntType")).get("Value"));
				
				
				// These arrays are passed to the popup as the row labels, and showMap is keyed by
				// the same labels. Each key therefore has to be written under the index of its
				// label: temp1 has 12 labels and temp2 has 13.
				String temp1[] = {"金额","已还金额","未还金额","合约利息","未还利息","逾期罚息","盈亏","开始","到期","利率","市场","代码"};
				String temp2[] = {"数量","已还数量","未还数量","冻结","合约费用","未还费用","逾期罚息","盈亏","开始","到期","利率","市场","代码"};
				
				String[] temp = null;
				
				switch (entType) {
				case 1:
					temp = temp1;//融资合约
					showMap = new HashMap();
					for (Object object : set) {
						// The first character of a key is its prefix. For example, "1Money" yields
						// "1" and is kept for type 1, while "2Amt" is skipped.
						String temp5 = String.valueOf(((String)object).charAt(0)); 
						if(  "0".equals(temp5)  || "1".equals(temp5)     ){
						
						}else{
							continue;
						}
						// Each recognized key copies its value under a fixed label, so
						// "1OutstandMoney" goes under temp[2]. A field dropped earlier as "--"
						// simply produces no row.
						if(  "1Money".equals((String)object)  )
							showMap.put(temp[0], ((Map) map.get(object)).get("Value"));
						if(  "1RepaidMoney".equals((String)object)  )
							showMap.put(temp[1], ((Map) map.get(object)).get("Value"));
						if(  "1OutstandMoney".equals((String)object)  )
							showMap.put(temp[2], ((Map) map.get(object)).get("Value"));
						if(  "1ConAcc".equals((String)object)  )
							showMap.put(temp[3], ((Map) map.get(object)).get("Value"));
						if(  "1OutstandAcc".equals((String)object)  )
							showMap.put(temp[4], ((Map) map.get(object)).get("Value"));
						if(  "0OverPen".equals((String)object)  )
							showMap.put(temp[5], ((Map) map.get(object)).get("Value"));
						if(  "0Income".equals((String)object)  )
							showMap.put(temp[6], ((Map) map.get(object)).get("Value"));
						if(  "0OpenDate".equals((String)object)  )
							showMap.put(temp[7], ((Map) map.get(object)).get("Value"));
						if(  "0EndDate".equals((String)object)  )
							showMap.put(temp[8], ((Map) map.get(object)).get("Value"));
						if(  "0IntRate".equals((String)object)  )
							showMap.put(temp[9], ((Map) map.get(object)).get("Value"));
						if(  "0MktName".equals((String)object)  )
							showMap.put(temp[10], ((Map) map.get(object)).get("Value"));
						if(  "0StkCode".equals((String)object)  )
							showMap.put(temp[11], ((Map) map.get(object)).get("Value"));
							}
					
                            // map2 carries raw values to the repayment screens, with stock code
                            // and name stored under both plain and prefixed keys. Optional fields
                            // are copied only when still present, since "--" fields were removed
                            // above.
                            map2.put("StkCode",((Map) map.get("0StkCode")).get("Value"));
                            map2.put("StkName",((Map) map.get("0StkName")).get("Value"));
					    	map2.put("0StkName", ((Map) map.get("0StkName")).get("Value"));
					    	map2.put("0StkCode", ((Map) map.get("0StkCode")).get("Value"));
					    	if (map.get("0SerialNo") != null) map2.put("0SerialNo", ((Map) map.get("0SerialNo")).get("Value"));
					    	
					    	if (map.get("1OutstandMoney") != null) map2.put("1OutstandMoney", ((Map) map.get("1OutstandMoney")).get("Value"));
					    	map2.put("0OpenDate", ((Map) map.get("0OpenDate")).get("Value"));
					    	if (map.get("0EndDate") != null) map2.put("0EndDate", ((Map) map.get("0EndDate")).get("Value"));
					    				
							// The two labels equal returnMoneyByGold and returnMoneyBySellStock.
							// onClickLis and onClickLis2 both receive map2 and pick a screen from
							// the tapped button's text.
							activity.dialogTool.showListPopup("现金还款", "卖券还款", (String)((Map) map.get("0StkName")).get("Value"), showMap, temp, true, true, false, null, new MT_HomeActivity$onClickLis(activity, map2), new MT_HomeActivity$onClickLis2(activity, map2));
					
					break;

				case 2:
					 temp = temp2;//融券合约
					showMap = new HashMap();
					for (Object object : set) {
						String temp3 = String.valueOf(((String)object).charAt(0)); 
						if(  "0".equals(temp3)  || "2".equals(temp3)     ){
						
						}else{
							continue;
						}
						if(  "2Amt".equals((String)object)  )
							showMap.put(temp[0], ((Map) map.get(object)).get("Value"));
						if(  "2RepaidAmt".equals((String)object)  )
							showMap.put(temp[1], ((Map) map.get(object)).get("Value"));
						// For type 2, the outstanding amount is also placed in map2 under both
						// "2OutstandAmt" and "OutstandAmt" while the keys are walked.
						if(  "2OutstandAmt".equals((String)object)  ){
							showMap.put(temp[2], ((Map) map.get(object)).get("Value"));
					    	map2.put("2OutstandAmt", ((Map) map.get(object)).get("Value"));
					    	map2.put("OutstandAmt", ((Map) map.get(object)).get("Value"));
						}
						if(  "2FrzMoney".equals((String)object)  )
							showMap.put(temp[3], ((Map) map.get(object)).get("Value"));
						if(  "2ConFee".equals((String)object)  )
							showMap.put(temp[4], ((Map) map.get(object)).get("Value"));
						if(  "2OutstandFee".equals((String)object)  )
							showMap.put(temp[5], ((Map) map.get(object)).get("Value"));
						if(  "0OverPen".equals((String)object)  )
							showMap.put(temp[6], ((Map) map.get(object)).get("Value"));
						if(  "0Income".equals((String)object)  ){
							showMap.put(temp[7], ((Map) map.get(object)).get("Value"));
					    	map2.put("0Income", ((Map) map.get("0Income")).get("Value"));
						}
						if(  "0OpenDate".equals((String)object)  )
							showMap.put(temp[8], ((Map) map.get(object)).get("Value"));
						if(  "0EndDate".equals((String)object)  )
							showMap.put(temp[9], ((Map) map.get(object)).get("Value"));
						if(  "0IntRate".equals((String)object)  )
							showMap.put(temp[10], ((Map) map.get(object)).get("Value"));
						if(  "0MktName".equals((String)object)  )
							showMap.put(temp[11], ((Map) map.get(object)).get("Value"));
						if(  "0StkCode".equals((String)object)  )
							showMap.put(temp[12], ((Map) map.get(object)).get("Value"));
							}
					   	// These base fields are copied after the loop, so they are present in map2
					   	// whichever keys the loop saw.
					   	map2.put("0StkCode", ((Map) map.get("0StkCode")).get("Value"));
				    	map2.put("0StkName", ((Map) map.get("0StkName")).get("Value"));
				    	map2.put("0StkName", ((Map) map.get("0StkName")).get("Value"));
				    	map2.put("0StkCode", ((Map) map.get("0StkCode")).get("Value"));
				    	map2.put("0OpenDate", ((Map) map.get("0OpenDate")).get("Value"));
				    	if (map.get("0EndDate") != null) map2.put("0EndDate", ((Map) map.get("0EndDate")).get("Value"));
				    	if (map.get("0SerialNo") != null) map2.put("0SerialNo", ((Map) map.get("0SerialNo")).get("Value"));
				    	
				    	if (map.get("2OutstandAmt") != null) map2.put("2OutstandAmt", ((Map) map.get("2OutstandAmt")).get("Value"));
									
				    	// The two labels equal returnStockByHoldingStock and
				    	// returnStockByBuyStock, and the same pair of handlers is used.
				    	activity.dialogTool.showListPopup("现券还券", "买券还券", (String)((Map) map.get("0StkName")).get("Value"), showMap, temp, true, true, false, null, new MT_HomeActivity$onClickLis(activity, map2), new MT_HomeActivity$onClickLis2(activity, map2));
					
					break;

				// Any other contract type leaves the tap with no popup.
				default:
					break;
				}

			}
	
}
