package norvevia.exch.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Ignores all messages.
 */
final class IdleYestedayIncomeActivity$2 extends Handler {
	private final IdleYestedayIncomeActivity this$0;

	IdleYestedayIncomeActivity$2(IdleYestedayIncomeActivity outerClass) {
		this.this$0 = outerClass;
	}

	@Override
	public void handleMessage(Message msg) {

	}
}
