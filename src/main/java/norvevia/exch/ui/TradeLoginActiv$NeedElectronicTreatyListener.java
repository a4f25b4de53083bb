/*
 * Click handler that opens the electronic signing agreement dialog with the session's treaty text.
 * Agreeing runs TradeLoginActiv$ElectronicTreatyListener; the refuse button has no listener.
 */
package norvevia.exch.ui;

import android.content.DialogInterface;

import com.cyvodor.stock.trade.TradeSession;

public class TradeLoginActiv$NeedElectronicTreatyListener implements DialogInterface.OnClickListener {

	final TradeLoginActiv activity;

	public TradeLoginActiv$NeedElectronicTreatyListener(TradeLoginActiv activ) {
		activity = activ;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialogTool.showTwoButtonDialog(
				TradeLoginActiv.instance, "电子签约协议",
				TradeSession.getInstance().electronicTreaty, "同意",
				"拒绝", new TradeLoginActiv$ElectronicTreatyListener(activity), null);
	}
}
