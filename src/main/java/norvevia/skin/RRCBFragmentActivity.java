/*
 * Fragment activity that takes part in skin updates and the ActivityStack for its whole life,
 * joining both in onCreate and leaving both in onDestroy. It marks itself as the session's current
 * UI on each resume.
 */
package norvevia.skin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.UiObserver;

import norvevia.util.ActivityStack;

public class RRCBFragmentActivity extends FragmentActivity implements UiObserver {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SkinManagerObservable.getInstance().addObserver((UiObserver) this);
		ActivityStack.getActivityStack().pushActivity(this);
	}
	
	@Override
	protected void onResume() {
		TradeSession.getInstance().currentUi = this;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		SkinManagerObservable.getInstance().removeObserver(this);
		ActivityStack.getActivityStack().popActivity(this);
		super.onDestroy();
	}
	/**
	 * Empty, so a skin change has no visible effect here unless a subclass overrides it.
	 */
	@Override
	public void updateUI(Context context) {

	}

}
