/*
 * Skips the guide screens: it keeps the launching intent's extras, reads isAutoRegister, then runs
 * the same completion step as the guide, which saves the preferences flag, opens the auto-register
 * or login screen with those extras and finishes. No layout is set, so the activity is never shown
 * with content.
 */
package norvevia.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.cyvodor.stock.trade.ak;

import norvevia.exch.ui.CompleteXCTUserAutoRegister;
import norvevia.exch.ui.CompleteXCTUserLogin;
import norvevia.util.ActivityStack;

public class ViewDoor extends Activity {

	private Bundle intentExtras;
	private boolean autoRegister = false;

	final void completeGuide() {

		SharedPreferences prefreences = getSharedPreferences(
				ak.a, MODE_PRIVATE);

		SharedPreferences.Editor editor = prefreences.edit();
		editor.putBoolean(ak.a, true);
		editor.commit();

		if (autoRegister) {
			Intent intent = new Intent(ViewDoor.this, CompleteXCTUserAutoRegister.class);
			if (intentExtras != null)
				intent.putExtras(intentExtras);
			startActivity(intent);
		} else {
			Intent intent = new Intent(ViewDoor.this, CompleteXCTUserLogin.class);
			if (intentExtras != null)
				intent.putExtras(intentExtras);
			startActivity(intent);
		}
		ViewDoor.this.finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityStack.getActivityStack().pushActivity(this);

		final Intent intent = getIntent();
		if (intent != null) {
			intentExtras = intent.getExtras();
			if (intentExtras != null) {
				autoRegister = intentExtras.getBoolean("isAutoRegister", false);
			}
		}

		// A zero delay still posts the step to the main thread's queue, so it runs after onCreate
		// has returned rather than inside it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				completeGuide();
			}
		}, 0);
	}
}
