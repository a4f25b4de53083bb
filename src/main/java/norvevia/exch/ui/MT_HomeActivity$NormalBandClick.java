/*
 * Opens the activity's assurance popup for the normal band. It holds no state beyond the owning
 * activity, so every click shows the same popup.
 */
package norvevia.exch.ui;

import android.view.View;

final class MT_HomeActivity$NormalBandClick implements View.OnClickListener {

	final MT_HomeActivity activity;

	MT_HomeActivity$NormalBandClick(MT_HomeActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Popup for the normal band, with empty texts and no button listeners.
	 */
	public void onClick(View arg0)
    {
        activity.dialogTool.showAssurePopup("", "", "", "", true, false, false, null, null, null);
    }
}
