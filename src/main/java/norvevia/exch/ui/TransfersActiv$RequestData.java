/*
 * Worker thread whose run posts one empty Message to the owning activity's handler.
 */
package norvevia.exch.ui;

import android.os.Message;

class TransfersActiv$RequestData  extends Thread{
	final TransfersActiv activity;
	TransfersActiv$RequestData(final TransfersActiv transfersActiv){
		super();
		activity = transfersActiv;
		
	}
	@Override
	public void run() {
		Message msg = new Message();
		activity.handler.sendMessage(msg);
	}
}
