package norvevia.exch.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View holder stored as the row tag so recycled rows skip the findViewById lookups.
 */
final class SpeechView {
	final HelpActiv activity;
	public TextView mTitle;
	public TextView mContent;
	public LinearLayout contentLayout;
	
	SpeechView(HelpActiv paramContext) {
		activity = paramContext;
	}
}
