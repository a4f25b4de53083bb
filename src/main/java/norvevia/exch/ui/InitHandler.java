/*
 * Completes EntrustActiv setup when message 100 arrives. It runs the four init steps, then reads
 * pageTag and stockcode from the launching intent and opens the matching tab with that code filled
 * in and a quote requested. Other message codes are ignored.
 */
package norvevia.exch.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class InitHandler extends Handler {
	final EntrustActiv activity;

	InitHandler(EntrustActiv activ) {
		this.activity = activ;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 100) {
			this.activity.initViews();
			this.activity.initTabs();
			this.activity.initPages();
			this.activity.initListeners();
			// A pageTag other than newBuy or newSell still replaces the activity's tag, but it
			// selects no tab and requests no quote.
			final String pageTag = this.activity.getIntent().getStringExtra("pageTag");
			String stockCode = this.activity.getIntent().getStringExtra("stockcode");
			Log.i("info", "inithandler");
			this.activity.isRequestQuot = true;
			this.activity.pageTag = pageTag;
			this.activity.isFromAssociate = false;
			if ("newBuy".equals(this.activity.pageTag)) {
				this.activity.button0.performClick();
				this.activity.strCode = stockCode;
				this.activity.stkCodeEditText.setText(this.activity.strCode);
				this.activity.getQuotData(true);
				this.activity.isRequestQuot = true;
			} else if ("newSell".equals(this.activity.pageTag)) {
				this.activity.button1.performClick();
				this.activity.strCodeS = stockCode;
				this.activity.stkCodeEditTextS.setText(this.activity.strCodeS);
				this.activity.getQuotDataS(true);
				this.activity.isRequestQuotS = true;
			}
		}
	}
}
