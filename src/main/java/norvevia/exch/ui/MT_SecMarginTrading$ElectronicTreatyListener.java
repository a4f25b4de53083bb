/*
 * Handles the agree button of the e-sign agreement dialog. It builds a CmdLoginElectronic, fills
 * it through TradeSession.prepareCmd, gives it a fresh 10-byte m_bYybVer and sends it through
 * ExchRequester with a progress dialog at start. The activity serves as both context and callback,
 * and send failures are only printed.
 */
package norvevia.exch.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeSession;

import norvevia.exch.protocol.CmdLoginElectronic;

public class MT_SecMarginTrading$ElectronicTreatyListener implements DialogInterface.OnClickListener
{
  /**
   * The screen that sends the command, receives its response and has its result code set.
   */
  final MT_SecMarginTrading activity;

  public MT_SecMarginTrading$ElectronicTreatyListener(MT_SecMarginTrading activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    CmdLoginElectronic electronicCmd = new CmdLoginElectronic();
    TradeSession.getInstance().prepareCmd(electronicCmd);
    electronicCmd.m_bYybVer = new byte[10];
    try
    {
      ExchRequester.request(this.activity, electronicCmd, this.activity, ShowProgressDialog.AT_START, true);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // It is set even when sending throws.
    this.activity.setResult(Activity.RESULT_OK);
  }
}
