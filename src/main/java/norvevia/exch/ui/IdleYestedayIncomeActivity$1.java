package norvevia.exch.ui;

import norvevia.myview.pullrefresh.PullDownView;

/**
 * Pull-to-refresh reloads income straight away, not through the handler; loading more does
 * nothing.
 */
final class IdleYestedayIncomeActivity$1 implements PullDownView.OnPullDownListener {
	private final IdleYestedayIncomeActivity this$0;

	IdleYestedayIncomeActivity$1(IdleYestedayIncomeActivity outerClass) {
		this.this$0 = outerClass;
	}

	@Override
	public void onRefresh() {
		IdleYestedayIncomeActivity.refreshIncome(this$0, this$0.pullDownView);

	}

	@Override
	public void onMore() {
	}
}
