/*
 * Auth callback used while the user types: each check reports true when the input field for a
 * required auth type is empty, and onFinish enables the login button.
 */
package norvevia.exch.ui;

import android.text.TextUtils;
import android.widget.EditText;

import com.cyvodor.stock.trade.AuthCallback;

final class LoginInputCallback implements AuthCallback {

	final LoginInputWatcher watcher;

	LoginInputCallback(LoginInputWatcher watcher) {
		this.watcher = watcher;
	}

	/**
	 * Returns true when the field's text is empty.
	 */
	private boolean canLogin(EditText edit) {
		return TextUtils.isEmpty(edit.getText().toString());
	}

	@Override
	public boolean onAuthCode() {
		// Any parse that reaches the auth-code type marks the captcha as required;
		// LoginInputWatcher clears the flag before each parse.
		watcher.activity.captchaRequired = true;
		return canLogin(watcher.activity.securityCodeEdit);
	}

	@Override
	public boolean onCommPass() {
		return canLogin(watcher.activity.commPwdEdit);
	}

	@Override
	public boolean onDynamicPass() {
		return canLogin(watcher.activity.dynamicPwdEdit);
	}

	@Override
	public boolean onExchPass() {
		// True if either the account field or the password field is empty.
		return canLogin(watcher.activity.accountEdit) || canLogin(watcher.activity.passwordEdit);
	}

	@Override
	public void onFinish() {
		// every input is there: the login button may be tapped
		watcher.activity.loginButton.setEnabled(true);
	}

	@Override
	public boolean onSmsPass() {
		return canLogin(watcher.activity.smsPwdEdit);
	}
}
