package norvevia.exch.ui;

import norvevia.myview.pullrefresh.PullDownView;

/**
 * Pull-to-refresh goes through the handler; loading more pages does nothing.
 */
final class IdleSelectProductActivity$1 implements PullDownView.OnPullDownListener {
	private final IdleSelectProductActivity this$0;

	IdleSelectProductActivity$1(IdleSelectProductActivity outerClass) {
		this.this$0 = outerClass;
	}

	@Override
	public void onRefresh() {
		this$0.handler.sendEmptyMessage(100);
	}

	@Override
	public void onMore() {
	}
}
