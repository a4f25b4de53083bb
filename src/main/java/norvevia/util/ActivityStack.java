/*
 * Records open Activities in push order and offers ways to finish them: the top one, a given one,
 * all except one class, or all of them, which also logs out and ends the process. logout clears
 * the trading session fields and closes the two screens that keep static instances. The list is
 * static and unsynchronized. Entries leave it only through these pop methods.
 */
package norvevia.util;

import android.app.Activity;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.util.ArrayList;
import java.util.List;

import norvevia.exch.ui.EntrustActiv;
import norvevia.exch.ui.FrameActiv;

/**
 * activity栈
 *
 */
public class ActivityStack {
	private static ActivityStack instance = null;
	/**
	 * Shared by every caller and accessed without locks.
	 */
	private static List activities=new ArrayList();

	private ActivityStack() {
	}

	public static ActivityStack getActivityStack() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	/**
	 * 获取当前Activity（栈中最后一个压入的）
	 */
	public Object currentActivity() {
		Activity activity = null;
		if (!activities.isEmpty()) {
			// The last pushed Activity counts as current; null when empty.
			activity = (Activity) activities.get(activities.size() - 1);
		}
		return activity;
	}

	/**
	 * 堆栈中activity的个数
	 * 
	 */
	public int getCountStack() {
		return !ActivityStack.activities.isEmpty() ? ActivityStack.activities
				.size() : 0;
	}

	/**
	 * 注销登录
	 */
	public void logout() {
		// Reset before the try, so it happens even if a session call below throws.
		AppConfig.loginStatus = 0;
		try {
			if (TradeSession.getInstance().loggedIn) {
				TradeSession.getInstance().loggedIn = false;
			}
			TradeSession.getInstance().reset();
			TradeSession.getInstance().tradeMenus = new ArrayList<>();
			TradeSession.getInstance().tradeMenuIndex = 0;
			TradeSession.getInstance().queryMenus = new ArrayList<>();
			TradeSession.getInstance().currentQueryMenu = null;
			TradeSession.getInstance().loaded = false;
			TradeSession.getInstance().sessionState = 0;

			// FrameActiv.instance is finished but not cleared, unlike EntrustActiv.instance below.
			if (FrameActiv.instance != null){
				FrameActiv.instance.finish();
			}

			if (EntrustActiv.instance != null) {
				EntrustActiv.instance.finish();
				EntrustActiv.instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			TradeLog.log("---initiate " + e);
		}
	}

	/**
	 * 弹出当前activity（即栈中最后压入的activity）
	 */
	public void popActivity() {
		int size = activities.size();
		if (size > 0) {
			Activity activity = (Activity) activities.get(size - 1);
			activity.finish();
			activities.remove(activity);
		}
	}

	/**
	 * 弹出指定activity
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activities.remove(activity);
		}
	}

	/**
	 * 弹出栈中所有的activity，应用程序完全退出
	 */
	public void popAllActivity() {
		// logout runs even when the stack is empty; the process exits only if at least one
		// Activity was listed.
		logout();
		try {
			if (activities != null) {
				int size = activities.size();
				TradeLog.log("-----栈长度----->>" + size);
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						Activity activity = (Activity) activities.get(i);
						activity.finish();
					}
					activities = new ArrayList();
					// Ends the process, so nothing after this line runs.
					System.exit(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void popAllActivityExceptOne(Class cls) {
		try {
			if (activities != null) {
				int size = activities.size();
				TradeLog.log("-----栈长度----->>" + size);
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						Activity activity = (Activity) activities.get(i);
						// Exact class match, so subclasses of cls are finished too.
						if (cls != activity.getClass()) {
							activity.finish();
						}
					}

					// Removal happens only after every finish. Example with [A, B, A] and cls A: B
					// is removed at index 1, i goes back to 0 and then to 1, where the second A
					// now sits and is kept.
					for (int i = 0; i < activities.size(); i++) {
						Activity activity = (Activity) activities.get(i);
						if (cls != activity.getClass()) {
							activities.remove(activity);
							// 移除后下一个元素前移到当前位置
							i--;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 将activity压入堆栈
	 */
	public void pushActivity(Activity activity) {
		if (activities == null) {
			activities = new ArrayList();
		}
		// Duplicates are allowed; remove(activity) later drops only the first occurrence.
		activities.add(activity);

	}

}
