/*
 * Holds the owning activity, a prepared message and a listener. On each click it opens the
 * activity's detail popup with them.
 */
package norvevia.exch.ui;

import android.view.View;

final class MT_HomeActivity$LiquidationBandClick implements View.OnClickListener {

    final MT_HomeActivity activity;
	private final String message;
	private final View.OnClickListener listener;
	
	MT_HomeActivity$LiquidationBandClick(MT_HomeActivity activity,String message,View.OnClickListener listener) {	
		super();
		this.activity = activity;
		this.message = message;
		this.listener = listener;
	}

	/**
	 * Popup for the liquidation band; both action buttons share one listener, which tells them
	 * apart by caption.
	 */
	public void onClick(View arg0)
    {
        // The captions are fixed here; only the message and the listener vary between instances.
        activity.dialogTool.showDetailPopup("\u94F6\u8BC1\u8F6C\u8D26", "\u62C5\u4FDD\u54C1\u5212\u8F6C", "\u5E73\u4ED3", message, true, true, false, null, listener, listener);
    }
}
