package norvevia.exch.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by AppStatusService when a logged-in trade session comes back to the foreground: asks for the broker login
 * again on TradeLoginActiv.
 */
public class SafetyLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, TradeLoginActiv.class));
		// Finishes straight away, so backing out of the login screen does not land on this empty
		// screen.
		finish();
	}
}
