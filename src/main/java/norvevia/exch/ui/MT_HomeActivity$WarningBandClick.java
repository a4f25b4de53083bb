/*
 * Opens the activity's assurance popup for the warning band with the same empty arguments as the
 * normal band, so both show the same popup.
 */
package norvevia.exch.ui;

import android.view.View;

final class MT_HomeActivity$WarningBandClick implements View.OnClickListener {

    final MT_HomeActivity activity;
	
	MT_HomeActivity$WarningBandClick(MT_HomeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Popup for the warning band, with empty texts and no button listeners.
	 */
	public void onClick(View v)
    {
        activity.dialogTool.showAssurePopup("", "", "", "", true, false, false, null, null, null);
    }
}
