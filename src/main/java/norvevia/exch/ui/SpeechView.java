/*
 * Holds one version row's three text views so a recycled row skips lookups.
 */
package norvevia.exch.ui;

import android.widget.TextView;

final class SpeechView {
	public TextView mTitle;
	public TextView mTitle2;
	public TextView mContent;
	final AboutReliefActiv activity;
	SpeechView(AboutReliefActiv activity) {
		this.activity = activity;
	}
}
