/*
 * Re-checks the login form on every text change by parsing the session's auth types again with a
 * new LoginInputCallback.
 */
package norvevia.exch.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvodor.stock.trade.AuthWayLoader;
import com.cyvodor.stock.trade.TradeSession;

final class LoginInputWatcher implements TextWatcher {

	final TradeLoginActiv activity;

	LoginInputWatcher(TradeLoginActiv activ) {
		activity = activ;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The button is disabled and captchaRequired cleared first, so both stay off unless this
		// parse turns them back on through LoginInputCallback.
		activity.loginButton.setEnabled(false);
		activity.captchaRequired = false;
		if (!"".equals(s) && s != null) {
			new AuthWayLoader().parse(TradeSession.getInstance().authType,
					new LoginInputCallback(this));
		} else {
			activity.loginButton.setEnabled(false);
		}
	}
}
