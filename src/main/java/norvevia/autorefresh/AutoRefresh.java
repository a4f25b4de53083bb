/*
 * Runs a one-shot, delayed automatic refresh that calls the requester's autoRequest.
 * setEnabled(true) reads the interval, and scheduleRefresh posts one delayed task. That task
 * requests only when no request is in flight and refresh is both enabled and visible. The
 * requesting flag blocks overlapping requests until setRequesting(false) or cancelRefresh clears
 * it. The dismiss listeners re-enable refresh and reschedule it when a dialog or popup closes,
 * unless resumeOnDismiss was switched off in between.
 */
package norvevia.autorefresh;

import android.content.DialogInterface;
import android.os.Handler;
import android.widget.PopupWindow;

import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeSession;

public  class AutoRefresh {
	/**
	 * Created without a Looper argument, so it binds to the constructing thread's Looper, and
	 * posted tasks run on that thread.
	 */
	private Handler handler = new Handler();
	private Thread refreshTask;
	public boolean requesting = false;
	public boolean enabled = false;
	public boolean visible = false;
	ExchRequester requester;
	private boolean resumeOnDismiss = true;
	/**
	 * -1 means no usable interval, and scheduleRefresh then posts nothing.
	 */
	int intervalSeconds = -1;
	
	public AutoRefresh(ExchRequester requester) {
		this.requester = requester;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public boolean getResumeOnDismiss() {
		return resumeOnDismiss;
	}
	
	public void setResumeOnDismiss(boolean flag) {
		resumeOnDismiss = flag;
		if (resumeOnDismiss) {
			setEnabled(resumeOnDismiss);
		}
	}
	
	public boolean getVisible() {
		return visible;
	}
	public void setRequesting(boolean requesting) {
		this.requesting = requesting;
	}
	public boolean isRequesting() {
		return requesting;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (enabled) {
			intervalSeconds = -1;
			// the setting starts with the refresh interval in seconds
			if (TradeSession.getInstance().refreshRate.substring(0, 1).matches("\\d")) {
				// Only the first two characters are parsed: a setting starting with "30" gives 30
				// seconds, which becomes a 30000 ms delay.
				intervalSeconds = Integer.parseInt(TradeSession.getInstance().refreshRate.substring(0, 2));
			}
		}
	}
	public boolean isEnabled() {
		return enabled;
	}

	
	public void scheduleRefresh() {
		// Clears any pending task first, so at most one refresh stays queued.
		handler.removeCallbacks(refreshTask);
		if (isEnabled() && intervalSeconds != -1) {
			// The Thread is never started; the handler only calls run, so the check and the
			// request happen on the handler's thread, once, with no self-rescheduling.
			refreshTask = new Thread() {
				public void run() {
					if(!isRequesting() && isEnabled() && getVisible()) {
						setRequesting(true);
						requester.autoRequest();
					}
				}
			};
			int interval = intervalSeconds * 1000;
			handler.postDelayed(refreshTask, interval);
		}
	}
	
	public void setResumeOnDismissQuietly(boolean flag) {
		resumeOnDismiss = flag;
	}
	
	public void cancelRefresh() {
		// The pending task is removed only while a request is marked in flight.
		if (isRequesting()) {
			setRequesting(false);
			handler.removeCallbacks(refreshTask);
		}
	}

	public static class ARDialogOnDismissListener implements DialogInterface.OnDismissListener {

		private AutoRefresh autoRefresh;
		
		public ARDialogOnDismissListener(AutoRefresh autoRefresh) {
			this.autoRefresh = autoRefresh;
			// Re-arms the flag so dismissal resumes refresh unless
			// setResumeOnDismissQuietly(false) or setResumeOnDismiss(false) is called before then.
			autoRefresh.setResumeOnDismissQuietly(true);
		}
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (autoRefresh.getResumeOnDismiss()) {
				autoRefresh.setEnabled(true);
				autoRefresh.scheduleRefresh();
			}
		}
	}

	public static class ARPopupOnDismissListener implements PopupWindow.OnDismissListener {

		private AutoRefresh autoRefresh;
		
		public ARPopupOnDismissListener(AutoRefresh refresh) {
			this.autoRefresh = refresh;
			autoRefresh.setResumeOnDismissQuietly(true);
		}
		
		@Override
		public void onDismiss() {
			if (autoRefresh.getResumeOnDismiss()) {
				autoRefresh.setEnabled(true);
				autoRefresh.scheduleRefresh();
			}
		}
	}
	
}
