package norvevia.exch.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Only message 100 is handled; any other code is ignored.
 */
final class IdleSelectProductActivity$2 extends Handler {
	private final IdleSelectProductActivity this$0;

	IdleSelectProductActivity$2(IdleSelectProductActivity outerClass) {
		this.this$0 = outerClass;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			this$0.loadProducts(this$0.pullDownView);
			break;
		default:
			break;
		}

	}
}
