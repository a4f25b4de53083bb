/*
 * Opens the detail popup with fixed captions, the message given when built and one listener in
 * both action slots, so that single listener must tell the buttons apart.
 */
package norvevia.exch.ui;

import android.view.View;

final class MT_HomeActivity$WithdrawBandClick implements View.OnClickListener {

    final MT_HomeActivity activity;
	private final View.OnClickListener listener;
	private final String message;
	
	MT_HomeActivity$WithdrawBandClick(MT_HomeActivity activity,String message,View.OnClickListener listener) {
		super();
		this.activity = activity;
		this.message = message;
		this.listener = listener;
	}

	/**
	 * Popup for the above-300 band, showing the withdrawable amount in message.
	 */
	public void onClick(View arg0)
    {
        // The first two captions match the liquidation band's popup; only the third differs.
        activity.dialogTool.showDetailPopup("\u94F6\u8BC1\u8F6C\u8D26", "\u62C5\u4FDD\u54C1\u5212\u8F6C", "\u63D0\u4FDD", message, true, true, false, null, listener, listener);
    }
}
