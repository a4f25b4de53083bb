/*
 * Click handler that closes the dialog tool's popup, unlocks and resets inputGuard and clears its
 * busy flag, then invokes the activity's confirmClick.
 */
package norvevia.exch.ui;

import android.view.View;

class onClickLis implements View.OnClickListener {
	final EntrustActiv activity;

	onClickLis(EntrustActiv activ) {
		this.activity = activ;
	}

	@Override
	public void onClick(View v) {
		this.activity.dialogTool.dismissPopup();
		this.activity.inputGuard.setLocked(false);
		this.activity.inputGuard.reset();
		this.activity.inputGuard.setBusy(false);
		this.activity.confirmClick();
	}
}
