/*
 * Asks the server whether a signing of the given SignType exists for the stock account. It reads
 * back HaveSigned, CanSign and SignInfo, and stores the KeyDef column definitions as maps.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class CmdCheckIsSigedDelistedWarn extends ExchCmd
{
  /**
   * These defaults, not signed and signing allowed, stay in place when the reply omits the field.
   */
  public int haveSigned = 0;
  public int canSign = 1;
  public String signInfo = "";
  public String signType = "";
  /**
   * One map per KeyDef entry holding whichever of KName, KAlias and KSort are present; it stays
   * null until a reply contains KeyDef.
   */
  private List keyDefs;

  public CmdCheckIsSigedDelistedWarn()
  {
    this.cmdType = 1104;
    setCmdFlag(true);
  }

  @Override
  public void packBody(DataOutputStream out)
    throws IOException, JSONException
  {
    JSONObject jsonObj = samePackBody(this);
    // m_strEntAccnt is inherited from ExchCmd and is sent as StkAcnt.
    jsonObj.put("StkAcnt", this.m_strEntAccnt);
    jsonObj.put("SignType", signType);
    jsonObj.put("Extra", TradeSession.getInstance().extra);
    StreamUtil.writeString(out, jsonObj.toString(), jsonObj.toString().length());
  }

  @Override
  public void unpackBody(DataInputStream in)
  {
    try
    {
      String jsonStr = sameUnPackBody(in);
      String[] needFields = { "HaveSigned", "CanSign", "SignInfo", "KeyDef" };
      if (jsonStr != null) {
        JSONObject jsonObj = new JSONObject(jsonStr);
        JSONArray keyArr = null;
        if (!jsonObj.isNull(needFields[0]))
          this.haveSigned = jsonObj.getInt(needFields[0]);
        if (!jsonObj.isNull(needFields[1]))
          this.canSign = jsonObj.getInt(needFields[1]);
        if (!jsonObj.isNull(needFields[2]))
          this.signInfo = jsonObj.getString(needFields[2]);
        if (!jsonObj.isNull(needFields[3])) {
          keyArr = jsonObj.getJSONArray(needFields[3]);
        }
        if (keyArr != null) {
          this.keyDefs = new ArrayList();
          String[] keyChildFields = { "KName", "KAlias", "KSort" };
          int len = keyArr.length();
          for (int i = 0; i < len; i++) {
            Map hashmap = new HashMap();
            for (int j = 0; j < keyChildFields.length; j++) {
              // Null or missing child fields are left out of the map rather than stored as null.
              if (!keyArr.getJSONObject(i).isNull(keyChildFields[j])) {
                hashmap.put(keyChildFields[j], keyArr.getJSONObject(i).getString(keyChildFields[j]));
              }
            }
            this.keyDefs.add(hashmap);
          }
        }
      }
    } catch (Exception exception) {
      // A read or parse failure is only printed. Fields set before the failure keep their new
      // values, and the rest keep their old ones.
      exception.printStackTrace();
    }
  }
}
