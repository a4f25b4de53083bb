/*
 * Confirm handler for the transfer summary popup: it closes the popup, then sends the transfer for
 * the activity's currently selected bank record.
 */
package norvevia.exch.ui;

import android.view.View;

class TransfersActiv$onClickLis implements View.OnClickListener{
	final TransfersActiv activity;
	TransfersActiv$onClickLis(final TransfersActiv transfersActiv){
		activity = transfersActiv;
		
	}
	@Override
	public void onClick(View v) {
		activity.dialogTool.dismissPopup();
		activity.requestTransferInOutData(activity.selectedBank);
	}
}
