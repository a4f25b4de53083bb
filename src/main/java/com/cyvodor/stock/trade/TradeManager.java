package com.cyvodor.stock.trade;

import android.content.Context;
import android.content.Intent;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;

import lthj.exchangestock.FlashGridActv;
import norvevia.exch.protocol.CmdAttestation;
import norvevia.exch.protocol.CmdXCTUserLogin;
import norvevia.exch.ui.CompleteXCTUserLogin;
import norvevia.exch.ui.FrameActiv;
import norvevia.guide.GuidePager;
import norvevia.util.DialogTool;

/**
 * What the module does after the start-up check (fid=ini): checks the device's XCT account (fid=check), then
 * opens the trading screens, the account login, or the guide on first use.
 */
public class TradeManager {

	private final FlashGridActv activity;

	/**
	 * tradeHelper is not kept. enterTrade uses only the activity.
	 */
	public TradeManager(TradeHelper tradeHelper, FlashGridActv activity) {
		this.activity = activity;
	}

	/** The start-up check passed: asks whether this phone number has an XCT account. */
	public void handleLogin(FlashGridActv activity, DialogTool dialogTool, CmdXCTUserLogin cmd, TradeHelper helper) {
		activity.showPrompt("验证账户...");
		CmdAttestation attestation = new CmdAttestation();
		attestation.phoneNum = AppConfig.phoneNumber;
		// The activity serves as both context and result callback. No progress dialog is shown;
		// the prompt above covers the wait.
		ExchRequester.request(activity, attestation, activity, ShowProgressDialog.NEVER, false);
	}

	/** Result "0": the account exists (XCTID, Pwd); "1": none yet, so the account login (or the guide). */
	public void handleAttestation(FlashGridActv activity, DialogTool dialogTool, CmdAttestation cmd,
			ExchCallback callback) {
		if ("0".equals(cmd.result)) {
			AppConfig.xctUserId = cmd.xctAcc;
			AppConfig.clientPwd = cmd.xctPass;
			AppConfig.xctPhone = AppConfig.phoneNumber;
			// The phone, not cmd.xctAcc, is stored as the device's account, together with the
			// returned password.
			new XctLoginHelper(activity).login(AppConfig.phoneNumber, cmd.xctPass);
			enterTrade();
		} else if ("1".equals(cmd.result)) {
			TradeSession.getInstance().pendingIntent = true;
			TradeSession.getInstance().pendingTrade = true;
			// The flag's preferences file and key are both named ak.a. If it is absent or false,
			// the user goes to the guide first.
			boolean guideDone = activity.getSharedPreferences(ak.a, Context.MODE_PRIVATE).getBoolean(ak.a, false);
			Intent intent = new Intent(activity, guideDone ? CompleteXCTUserLogin.class : GuidePager.class);
			intent.putExtra("xctPhone", AppConfig.phoneNumber);
			activity.startActivity(intent);
		} else {
			// Any other result shows the server's message and leaves the module.
			dialogTool.showToast(activity, cmd.errorMessage);
			activity.scheduleExit();
		}
	}

	/** Logged in: the trading frame; else the broker login (where the broker is chosen). */
	public void enterTrade() {
		// This checks the broker login (loggedIn), not the XCT account.
		if (TradeSession.getInstance().loggedIn)
			activity.startActivity(new Intent(activity, FrameActiv.class));
		else
			activity.startTradeLogin(TradeSession.getInstance().loginMode);
	}
}
