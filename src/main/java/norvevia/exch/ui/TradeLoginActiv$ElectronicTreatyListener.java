/*
 * Agree handler for the electronic signing dialog: it sends a CmdLoginElectronic with the
 * session's header, with this activity receiving the response, then sets the activity result to
 * RESULT_OK.
 */
package norvevia.exch.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeSession;

import norvevia.exch.protocol.CmdLoginElectronic;

/**
 * 同意签约的回调
 */
public class TradeLoginActiv$ElectronicTreatyListener implements DialogInterface.OnClickListener {

	final TradeLoginActiv activity;

	public TradeLoginActiv$ElectronicTreatyListener(TradeLoginActiv activ) {
		activity = activ;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CmdLoginElectronic electronictreatCmd =  new CmdLoginElectronic();
		TradeSession.getInstance()
		.fillCmdHeader(electronictreatCmd);
		// m_bYybVer is set to a new 10-byte array rather than taken from the session.
		electronictreatCmd.m_bYybVer = new byte[10];  
		// 发送电子签约请求
		try {
			// A failed send is only printed, and RESULT_OK is still set afterwards.
			ExchRequester.request(activity,
							electronictreatCmd,
							activity,
							ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.setResult(Activity.RESULT_OK);
	}
}
