package norvevia.exch.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row view holder, kept on the row view with setTag so recycled rows skip the lookups.
 */
public final class IdleSelectProductActivity$SpeechView {
	private final IdleSelectProductActivity this$0;
	public TextView name, code, sevenRate, sevenRateText, MillionIncome,
			MillionIncomeText, lineup, linedown, stopDpositPrompt, stopGetOutPrompt;

	public ImageView rdioBtn;

	public IdleSelectProductActivity$SpeechView(
			IdleSelectProductActivity outerClass) {
		this.this$0 = outerClass;
	}
}
