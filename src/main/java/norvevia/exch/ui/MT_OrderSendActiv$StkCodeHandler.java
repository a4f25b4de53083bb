/*
 * Applies a stock code sent as a String in msg.obj: code 100 fills the buy code field and 200 the
 * sell field, then that field loses focus and its quotes reload.
 */
package norvevia.exch.ui;

import android.os.Handler;
import android.os.Message;

final class MT_OrderSendActiv$StkCodeHandler extends Handler {
	final MT_OrderSendActiv activity;

	MT_OrderSendActiv$StkCodeHandler(MT_OrderSendActiv activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 100:
				// 买入股票代码发生变化
				activity.stkCodeEditText.setText((String) msg.obj);
				activity.stkCodeEditText.clearFocus();

				activity.getQuotData(true);
				break;
			case 200:
				// 卖出股票代码发生变化
				activity.stkCodeEditTextS.setText((String) msg.obj);
				activity.stkCodeEditTextS.clearFocus();

				activity.getQuotDataS(true);
				break;
			default:
				break;
		}
	}
}
