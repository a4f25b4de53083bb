/*
 * Sends a password change request carrying the login account from TradeSession and the old and new
 * passwords, then reads back the server's Info message.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class CmdChangePass extends ExchCmd
{
  public String oldPaswd;
  public String newPswd;
  public String info;

  public CmdChangePass()
  {
    this.oldPaswd = "";
    this.newPswd = "";
    this.info = "";
    this.cmdType = 1106;
    setCmdFlag(true);
  }

  @Override
  public void packBody(DataOutputStream out)
    throws IOException, JSONException
  {
    JSONObject jsonObj = samePackBody(this);
    jsonObj.put("LoginAcnt", TradeSession.getInstance().loginAccount);
    jsonObj.put("OldPswd", this.oldPaswd);
    jsonObj.put("NewPswd", this.newPswd);
    jsonObj.put("Extra", TradeSession.getInstance().extra);
    // passwords are masked before logging
    JSONObject logObj = new JSONObject(jsonObj.toString());
    logObj.put("OldPswd", "***");
    logObj.put("NewPswd", "***");
    TradeLog.log(logObj.toString());
    StreamUtil.writeString(out, jsonObj.toString(), jsonObj.toString().length());
  }

  @Override
  public void unpackBody(DataInputStream in)
    throws JSONException
  {
    String jsonStr = sameUnPackBody(in);
    TradeLog.log(jsonStr);
    if (jsonStr != null) {
      JSONObject jsonObj = new JSONObject(jsonStr);
      // info keeps its previous value, empty by default, when the reply is null or Info is missing
      // or null.
      if (!jsonObj.isNull("Info"))
        this.info = jsonObj.getString("Info");
    }
  }
}
