/*
 * Jumps the grouped broker list to the section for a letter touched on the side index bar. It also
 * shows that letter in the floating overlay, which the activity's handler hides one second after
 * the last touch.
 */
package norvevia.exch.ui;

import android.view.View;

import norvevia.myview.MyLetterListView.OnTouchingLetterChangedListener;

class LetterListViewListener implements OnTouchingLetterChangedListener
{
	final TraderSelectActiv activity;

	@Override
	public void onTouchingLetterChanged(String s)
	{
		if (activity.groupIndexMap.get(s) != null)
		{
			int position = (Integer) activity.groupIndexMap.get(s);
			// 该字母首次出现的位置
			activity.traderListView.setSelectedGroup(position);
			activity.overlayText.setText(activity.groupTitles[position]);
			activity.overlayText.setVisibility(View.VISIBLE);
			// Cancelling the pending hide first keeps the overlay visible until one second after
			// the most recent letter change.
			activity.handler.removeCallbacks(activity.overlayThread);
			activity.handler.postDelayed(activity.overlayThread, 1000);
		}
	}

	LetterListViewListener(TraderSelectActiv activ)
	{
		activity = activ;
	}
}
