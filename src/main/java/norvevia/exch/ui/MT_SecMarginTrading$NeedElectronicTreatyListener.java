/*
 * On the sign button of the e-sign notice, opens a second two-button dialog showing
 * TradeSession.electronicTreaty. Agreeing runs ElectronicTreatyListener for the same activity, and
 * refusing has no listener.
 */
package norvevia.exch.ui;

import android.content.DialogInterface;

import com.cyvodor.stock.trade.TradeSession;

public class MT_SecMarginTrading$NeedElectronicTreatyListener implements DialogInterface.OnClickListener
{
  final MT_SecMarginTrading activity;

  public MT_SecMarginTrading$NeedElectronicTreatyListener(MT_SecMarginTrading activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.dialogTool.showTwoButtonDialog(MT_SecMarginTrading.instance, "电子签约协议", TradeSession.getInstance().electronicTreaty, "同意", "拒绝", new MT_SecMarginTrading$ElectronicTreatyListener(this.activity), null);
  }
}
