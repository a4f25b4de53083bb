/*
 * Auth callback that shows the input layout for each auth type the session requires. The shared
 * authTypeLayout is also shown when onAuthCode, onCommPass, onDynamicPass or onSmsPass is called.
 */
package norvevia.exch.ui;

import android.view.View;

import com.cyvodor.stock.trade.AuthCallback;

final class LoginTypeVisibilityCallback implements AuthCallback {

	final TradeLoginActiv activity;

	LoginTypeVisibilityCallback(TradeLoginActiv activ) {
		activity = activ;
	}

	@Override
	public boolean onAuthCode() {
		activity.authCodeLayout.setVisibility(View.VISIBLE);
		activity.authTypeLayout.setVisibility(View.VISIBLE);
		return false;
	}

	@Override
	public boolean onCommPass() {
		activity.commPwdLayout.setVisibility(View.VISIBLE);
		activity.authTypeLayout.setVisibility(View.VISIBLE);
		return false;
	}

	@Override
	public boolean onDynamicPass() {
		activity.dynamicLayout.setVisibility(View.VISIBLE);
		activity.authTypeLayout.setVisibility(View.VISIBLE);
		return false;
	}

	@Override
	public boolean onExchPass() {
		// The exchange type shows nothing, and every callback here returns false.
		return false;
	}

	@Override
	public void onFinish() {
	}

	@Override
	public boolean onSmsPass() {
		activity.smsLayout.setVisibility(View.VISIBLE);
		activity.authTypeLayout.setVisibility(View.VISIBLE);
		return false;
	}
}
