/*
 * Hides the activity's floating letter overlay; the letter bar listener posts it with a one-second
 * delay.
 */
package norvevia.exch.ui;

import android.view.View;

class OverlayThread implements Runnable
{
	final TraderSelectActiv activity;

	@Override
	public void run()
	{
		activity.overlayText.setVisibility(View.GONE);
	}

	OverlayThread(TraderSelectActiv activ)
	{
		activity = activ;
	}
}
