/*
 * Requests the holding of one stock with command 1303, always sending account type, account and
 * stock code plus the session's Extra value. unpackBody scans every PosRS row of the reply and
 * keeps only the EnAmt and CostPrice values in public fields; the other recognised fields are read
 * past without being stored.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

/**
 * 可卖数量查询
 *
 */
public class CmdQuerySellCount extends ExchCmd {

    /**
     * CostPrice of the last PosRS row that carries one; null until a reply has it.
     */
    public String m_strEntCostPrice;
    /**
     * Sent as StkCode in every request; it is assigned directly, as there is no setter.
     */
    public String code;
    public String m_strEntAmount; // 证券余额
    /**
     * Set to the literal key "EnAmt" whenever m_strEntAmount is set, so a non-null value shows the
     * amount came from a reply.
     */
    public String m_strEntAmountKey;

    public CmdQuerySellCount() {
        // Same command code as CmdQueryPosition; this request matches that class's type "2" shape.
        cmdType = 1303;
        setCmdFlag(true);
    }

    @Override
    public void packBody(DataOutputStream out) throws IOException, JSONException {
        JSONObject jobj = samePackBody(this);
        jobj.put("StkType", m_bEntAcntType);
        jobj.put("StkAcnt", m_strEntAccnt);
        jobj.put("StkCode", code);
        jobj.put("Extra", TradeSession.getInstance().extra);
        System.out.println("object:" + jobj.toString());
        StreamUtil.writeString(out, jobj.toString(), jobj.toString().length());

    }

    /**
     * The fields are not reset first, so values from an earlier reply remain if a new one lacks
     * them.
     */
    @Override
    public void unpackBody(DataInputStream in) {
        try {
            String body = sameUnPackBody(in);
            TradeLog.log("---可卖数量查询----" + body);
            JSONObject jobj = new JSONObject(body);
            Iterator<String> iterator = jobj.keys();
            String key;
            while (iterator.hasNext()) {

                key = iterator.next();
                if (key == null || "".equals(key)) {
                    continue;
                }
                if (key.equals("PosRS")) {
                    JSONArray array = jobj.optJSONArray(key);
                    // With several rows, each later row overwrites the stored amount and cost
                    // price.
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject object = array.optJSONObject(j);
                        Iterator<String> keyIterator = object.keys();
                        String keyStr;
                        while (keyIterator.hasNext()) {
                            keyStr = keyIterator.next();
                            if (keyStr == null || "".equals(keyStr)) {
                                continue;
                            }
                            // Branches with empty bodies accept those fields without storing
                            // anything.
                            if (keyStr.equals("StkCode")) {
                            } else if (keyStr.equals("StkName")) {
                            } else if (keyStr.equals("MktName")) {
                            } else if (keyStr.equals("EnAmt")) {
                                m_strEntAmount = object.optString(keyStr);
                                m_strEntAmountKey = keyStr;
                            } else if (keyStr.equals("LastPrice")) {
                            } else if (keyStr.equals("CostPrice")) {
                                m_strEntCostPrice = object.optString(keyStr);
                            } else if (keyStr.equals("BAvgPrice")) {
                            } else if (keyStr.equals("HAvgPrice")) {
                            } else if (keyStr.equals("EPrice")) {
                            } else if (keyStr.equals("MktCap")) {
                            } else if (keyStr.equals("Profit")) {
                            } else if (keyStr.equals("CurAmt")) {
                            } else if (keyStr.equals("ProfRate")) {
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Failures are only printed; fields set before the exception keep their values.
            e.printStackTrace();
        }
    }

}
