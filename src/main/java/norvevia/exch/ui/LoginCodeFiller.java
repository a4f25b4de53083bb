/*
 * Auth callback that copies the extra credentials held by the activity into a CmdLogin, one field
 * per required auth type; account and password are not set here.
 */
package norvevia.exch.ui;

import com.cyvodor.stock.trade.AuthCallback;

import norvevia.exch.protocol.CmdLogin;

final class LoginCodeFiller implements AuthCallback {

	final TradeLoginActiv activity;
	final CmdLogin login;

	LoginCodeFiller(TradeLoginActiv activ, CmdLogin login) {
		activity = activ;
		this.login = login;
	}

	@Override
	public boolean onAuthCode() {
		login.authCode = activity.securityCode;
		// Each callback returns false, and onExchPass and onFinish copy nothing.
		return false;
	}

	@Override
	public boolean onCommPass() {
		login.m_CommPswd = activity.commPassword;
		return false;
	}

	@Override
	public boolean onDynamicPass() {
		login.m_DynPswd = activity.dynamicPassword;
		return false;
	}

	@Override
	public boolean onExchPass() {
		return false;
	}

	@Override
	public void onFinish() {
	}

	@Override
	public boolean onSmsPass() {
		login.smsPswd = activity.smsPassword;
		return false;
	}
}
