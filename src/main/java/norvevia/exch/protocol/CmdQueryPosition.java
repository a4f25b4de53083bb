/*
 * Builds the JSON request for a holdings query and turns the reply into several parallel views for
 * display. packBody starts from the shared base body, adds account and stock-code fields according
 * to type, and writes the text with the session's Extra value. unpackBody reads the field
 * definitions in KeyDef and the holding rows in PosRS in whatever order the reply's keys come.
 * Only after both are read does it build m_detailVecData, which renames fields to their aliases,
 * and m_vecData, which adds label entries and records display slots in ShowItemKey. Callers should
 * read the result fields only after unpackBody has run.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.StreamUtil;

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

/**
 * 持仓查询
 *
 */
public class CmdQueryPosition extends ExchCmd {

    /**
     * One map per holding row, built last in unpackBody: field name to value, with "---" for most
     * empty values, plus an alias-to-"alias:" label entry for six numeric fields.
     */
    public List m_vecData;
    /**
     * One map per PosRS row holding the thirteen recognised fields; any other key in a row is
     * dropped.
     */
    public List m_vecPosRS;
    /**
     * Sent as StkCode only when type is "2".
     */
    private String stockCode;
    /**
     * Selects the request shape in packBody: "1" adds account type and account, "2" also adds the
     * stock code, and "0" or any other value sends only the base body plus Extra.
     */
    private String type = "0";
    /**
     * EnAmt of the last PosRS row that carries one, since every such row overwrites it; it keeps
     * its earlier value if no row has it.
     */
    public String mt_EnAmt;
    /**
     * Triples {alias, name, sort text} for KeyDef entries that have a sort position, used to
     * rename row fields in m_detailVecData.
     */
    public List m_keyData;
    /**
     * Aliases placed by KSort, counted from 1: an entry with KSort "3" lands at index 2. The array
     * is sized to the number of KeyDef entries, so entries without a sort leave null slots.
     */
    public String[] queryItemKey;
    /**
     * Display slots filled while building m_vecData: 0 and 1 hold the StkName and StkCode names, 2
     * to 6 the aliases of MktCap, CostPrice, CurAmt, LastPrice and Profit, 7 to 11 their field
     * names, 12 and 13 the ProfRate alias and name. Each row rewrites them, and a slot stays null
     * if no row has that field.
     */
    public String[] ShowItemKey = new String[14];
    /**
     * One map of KAlias and KName per KeyDef entry, sorted or not; it is created once with the
     * object and not cleared in unpackBody, so a second call on the same instance appends to it.
     */
    public List key1 = new ArrayList();
    /**
     * One map per PosRS row with only the eight fields meant for the list, before labels are
     * added.
     */
    public List m_vecShowData;
    /**
     * One map per row keyed by alias instead of field name, holding only fields that are in
     * m_keyData and have a non-empty value.
     */
    public List m_detailVecData;

    public CmdQueryPosition() {
        // Command code 1303, the same one CmdQuerySellCount sends.
        cmdType = 1303;
        setCmdFlag(true);
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getType() {
        return type;
    }

    @Override
    public void packBody(DataOutputStream out) throws IOException, JSONException {
        // Base fields come from samePackBody; the branches below only add to them.
        JSONObject jobj = samePackBody(this);
        if ("1".equalsIgnoreCase(getType())) {
            jobj.put("StkType", m_bEntAcntType);
            jobj.put("StkAcnt", m_strEntAccnt);
        } else if ("2".equalsIgnoreCase(getType())) {
            jobj.put("StkType", m_bEntAcntType);
            jobj.put("StkAcnt", m_strEntAccnt);
            jobj.put("StkCode", getStockCode());
        }

        // Extra is read from the session singleton on every pack, so it reflects the session at
        // send time.
        jobj.put("Extra", TradeSession.getInstance().extra);
        System.out.println("object:" + jobj.toString());
        // The length passed is the character count of the JSON text.
        StreamUtil.writeString(out, jobj.toString(), jobj.toString().length());

    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Errors are not thrown: any exception is caught and printed at the end, and lists already
     * assigned keep whatever was filled before the failure.
     */
    @Override
    public void unpackBody(DataInputStream in) {
        try {
            // These lists are replaced on each call, while key1 keeps its earlier contents.
            m_vecShowData = new ArrayList();
            m_vecPosRS = new ArrayList();

            m_keyData = new ArrayList();
            String body = sameUnPackBody(in);
            System.out.println("---持仓---body:" + body);
            JSONObject jobj = new JSONObject(body);
            // JSON key order is not fixed, so KeyDef and PosRS are only collected in this loop;
            // matching rows to definitions waits until both are read.
            Iterator<String> iterator = jobj.keys();
            String key;
            while (iterator.hasNext()) {

                key = iterator.next();
                if (key == null || "".equals(key)) {
                    continue;
                }
                if (key.equals("KeyDef")) {
                    JSONArray array = jobj.optJSONArray(key);
                    // Recreated only when the reply contains KeyDef; otherwise the array from an
                    // earlier call, or null, remains.
                    queryItemKey = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        Map nameMap = new HashMap();//key name map
                        // Slot 0 holds the alias, 1 the field name and 2 the sort text, the order
                        // the conversion loops below read.
                        String[] temp = new String[3];
                        JSONObject object = array.optJSONObject(i);
                        Iterator<String> keyIterator = object.keys();
                        String keyStr;
                        int sort = -1;
                        while (keyIterator.hasNext()) {
                            keyStr = keyIterator.next();
                            if (keyStr == null || "".equals(keyStr)) {
                                continue;
                            }
                            if (keyStr.equals("KAlias")) {
                                temp[0] = object.optString(keyStr);
                                nameMap.put(keyStr, object.optString(keyStr));
                            } else if (keyStr.equals("KName")) {
                                temp[1] = object.optString(keyStr);
                                nameMap.put(keyStr, object.optString(keyStr));
                            } else if (keyStr.equals("KSort")) {
                                temp[2] = object.optString(keyStr);
                                // A missing KSort leaves sort at -1, and a KSort of -1 means the
                                // field has no sort position. In both cases the entry is left out
                                // of queryItemKey and m_keyData but still goes into key1. The
                                // alias is read from the object directly, so key order does not
                                // matter.
                                sort = Integer.parseInt(temp[2]);
                                if (sort != -1) {
                                    queryItemKey[sort - 1] = object.optString("KAlias", null);
                                }
                            }
                        }

                        // Added even when KSort is missing, which is why the display step below
                        // can show fields that m_detailVecData leaves out.
                        key1.add(nameMap);

                        if (sort != -1) {
                            m_keyData.add(temp);
                        }
                    }
                } else if (key.equals("PosRS")) {
                    JSONArray array = jobj.optJSONArray(key);
                    for (int j = 0; j < array.length(); j++) {
                        // map keeps all thirteen recognised fields; showMap keeps StkCode,
                        // StkName, LastPrice, CostPrice, MktCap, Profit, CurAmt and ProfRate.
                        HashMap map = new HashMap();
                        HashMap showMap = new HashMap();
                        JSONObject object = array.optJSONObject(j);
                        Iterator<String> keyIterator = object.keys();
                        String keyStr;
                        while (keyIterator.hasNext()) {
                            keyStr = keyIterator.next();
                            if (keyStr == null || "".equals(keyStr)) {
                                continue;
                            }
                            if (keyStr.equals("StkCode")) {
                                map.put(keyStr, object.optString(keyStr));
                                showMap.put(keyStr, object.optString(keyStr));
                            } else if (keyStr.equals("StkName")) {
                                map.put(keyStr, object.optString(keyStr));
                                showMap.put(keyStr, object.optString(keyStr));
                            } else if (keyStr.equals("MktName")) {
                                map.put(keyStr, object.optString(keyStr));
                            } else if (keyStr.equals("EnAmt")) {
                                map.put(keyStr, object.optString(keyStr));
                                mt_EnAmt = object.optString(keyStr);
                            } else if (keyStr.equals("LastPrice")) {
                                map.put(keyStr, object.optString(keyStr));
                                showMap.put(keyStr, object.optString(keyStr));
                            } else if (keyStr.equals("CostPrice")) {
                                map.put(keyStr, object.optString(keyStr));
                                showMap.put(keyStr, object.optString(keyStr));
                            } else if (keyStr.equals("BAvgPrice")) {
                                map.put(keyStr, object.optString(keyStr));
                            } else if (keyStr.equals("HAvgPrice")) {
                                map.put(keyStr, object.optString(keyStr));
                            } else if (keyStr.equals("EPrice")) {
                                map.put(keyStr, object.optString(keyStr));
                            } else if (keyStr.equals("MktCap")) {
                                map.put(keyStr, object.optString(keyStr));
                                showMap.put(keyStr, object.optString(keyStr));
                            } else if (keyStr.equals("Profit")) {
                                map.put(keyStr, object.optString(keyStr));
                                showMap.put(keyStr, object.optString(keyStr));
                            } else if (keyStr.equals("CurAmt")) {
                                map.put(keyStr, object.optString(keyStr));
                                showMap.put(keyStr, object.optString(keyStr));
                            } else if (keyStr.equals("ProfRate")) {
                                map.put(keyStr, object.optString(keyStr));
                                showMap.put(keyStr, object.optString(keyStr));
                            }
                        }
                        m_vecPosRS.add(map);
                        m_vecShowData.add(showMap);
                    }
                }
            }

            // 字段名称转换
            m_detailVecData = new ArrayList();
            m_vecData = new ArrayList();
            // For each row, every field is compared with every m_keyData entry, and a match is
            // stored under that entry's alias. Example: KeyDef {KAlias "Cost", KName "CostPrice",
            // KSort "2"} and a row with CostPrice "10.5" yield {"Cost": "10.5"}; a CostPrice of ""
            // is skipped and the map lacks "Cost".
            for (int n = 0; n < m_vecPosRS.size(); n++) {
                HashMap m = (HashMap) m_vecPosRS.get(n);
                HashMap mData = new HashMap();
                Set set = m.entrySet();

                for (Iterator it = set.iterator(); it.hasNext();) {
                    Map.Entry mEntry = (Map.Entry) it.next();
                    for (int i = 0; i < m_keyData.size(); i++) {
                        String[] strTemp = (String[]) m_keyData.get(i);
                        if (strTemp[1].equals(mEntry.getKey())) {
                            if (mEntry.getValue() == null || "".equals(mEntry.getValue())) {
                                continue;
                            }
                            mData.put(strTemp[0], mEntry.getValue());
                        }
                    }
                }
                m_detailVecData.add(mData);
            }

            //持仓列表根据指定Alias显示
            HashMap m = null;
            String key_name = "", value = "", key_alias = "";
            Map rt;
            // Each shown field is matched against every key1 entry by KName; a KeyDef entry
            // without KName never matches. Names and codes are stored alone, and the six numeric
            // fields also get a label entry under their alias. Example: KName "Profit", KAlias
            // "P/L" and value "" give {"P/L": "P/L:", "Profit": "---"} and set ShowItemKey[6] to
            // "P/L" and ShowItemKey[11] to "Profit".
            for (int n = 0; n < m_vecShowData.size(); n++) {
                m = (HashMap) m_vecShowData.get(n);
                Set<Map.Entry<String, String>> set = m.entrySet();
                HashMap mData = new HashMap();
                for (Map.Entry<String, String> entry : set) {
                    value = entry.getValue();
                    key_name = entry.getKey();
                    for (int i = 0; i < key1.size(); i++) {
                        rt = (Map) key1.get(i);
                        //采集能够显示的key字符
                        String t = (String) rt.get("KName");
                        String tt = (String) rt.get("KAlias");
                        if (key_name.equals(t)) {
                            // In this branch the value is empty; the name, the code and the
                            // numeric fields other than ProfRate get "---" as a placeholder.
                            if (value == null || "".equals(value)) {
                                if (t.equals("StkName")) {
                                    mData.put(t, "---");
                                    ShowItemKey[0] = t;
                                } else if (t.equals("StkCode")) {
                                    mData.put(t, "---");
                                    ShowItemKey[1] = t;
                                } else if (t.equals("MktCap")) {
                                    mData.put(tt, tt + ":");
                                    mData.put(t, "---");
                                    ShowItemKey[2] = tt;
                                    ShowItemKey[7] = t;
                                } else if (t.equals("CostPrice")) {
                                    mData.put(tt, tt + ":");
                                    mData.put(t, "---");
                                    ShowItemKey[3] = tt;
                                    ShowItemKey[8] = t;
                                } else if (t.equals("CurAmt")) {
                                    mData.put(tt, tt + ":");
                                    mData.put(t, "---");
                                    ShowItemKey[4] = tt;
                                    ShowItemKey[9] = t;
                                } else if (t.equals("LastPrice")) {
                                    mData.put(tt, tt + ":");
                                    mData.put(t, "---");
                                    ShowItemKey[5] = tt;
                                    ShowItemKey[10] = t;
                                } else if (t.equals("Profit")) {
                                    mData.put(tt, tt + ":");
                                    mData.put(t, "---");
                                    ShowItemKey[6] = tt;
                                    ShowItemKey[11] = t;
                                } else if (t.equals("ProfRate")) {
                                    mData.put(tt, tt + ":");
                                    mData.put(t, value);
                                    ShowItemKey[12] = tt;
                                    ShowItemKey[13] = t;
                                }
                            } else {
                                if (t.equals("StkName")) {
                                    mData.put(t, value);
                                    ShowItemKey[0] = t;
                                } else if (t.equals("StkCode")) {
                                    mData.put(t, value);
                                    ShowItemKey[1] = t;
                                } else if (t.equals("MktCap")) {
                                    mData.put(tt, tt + ":");
                                    mData.put(t, value);
                                    ShowItemKey[2] = tt;
                                    ShowItemKey[7] = t;
                                } else if (t.equals("CostPrice")) {
                                    mData.put(tt, tt + ":");
                                    mData.put(t, value);
                                    ShowItemKey[3] = tt;
                                    ShowItemKey[8] = t;
                                } else if (t.equals("CurAmt")) {
                                    mData.put(tt, tt + ":");
                                    mData.put(t, value);
                                    ShowItemKey[4] = tt;
                                    ShowItemKey[9] = t;
                                } else if (t.equals("LastPrice")) {
                                    mData.put(tt, tt + ":");
                                    mData.put(t, value);
                                    ShowItemKey[5] = tt;
                                    ShowItemKey[10] = t;
                                } else if (t.equals("Profit")) {
                                    mData.put(tt, tt + ":");
                                    mData.put(t, value);
                                    ShowItemKey[6] = tt;
                                    ShowItemKey[11] = t;
                                } else if (t.equals("ProfRate")) {
                                    mData.put(tt, tt + ":");
                                    mData.put(t, value);
                                    ShowItemKey[12] = tt;
                                    ShowItemKey[13] = t;
                                }
                            }
                        }
                    }
                }
                // A row with no matching KeyDef entry still adds an empty map, so m_vecData stays
                // the same length as m_vecShowData.
                m_vecData.add(mData);
            }

            TradeLog.log("m_vecData=" + m_vecData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
