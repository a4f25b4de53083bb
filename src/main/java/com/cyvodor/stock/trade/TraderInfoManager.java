package com.cyvodor.stock.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import java.util.Map;

/**
 * The broker, branch, account type and login way chosen on the selection screens (preferences "xct_trader"),
 * and putting them back into the session and onto the login screen.
 */
public class TraderInfoManager {

	private static final String PREFS = "xct_trader";

	private Context context;
	private TraderInfoCallback callback;
	private StockMerInfoLoader stockMerInfo;

	public TraderInfoManager() {
	}

	public TraderInfoManager(Context context) {
		this.context = context;
	}

	/**
	 * A non-null c replaces the remembered context. Without one, the session's current activity is
	 * used. If both are null, this throws NullPointerException.
	 */
	private SharedPreferences prefs(Context c) {
		if (c != null)
			context = c;
		if (context == null)
			context = TradeSession.getInstance().currentActivity;
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void setCallback(TraderInfoCallback callback) {
		this.callback = callback;
	}

	public void setStockMerInfo(StockMerInfoLoader stockMerInfo) {
		this.stockMerInfo = stockMerInfo;
	}

	/** The broker whose details came last is the chosen one. */
	public void init(Activity activity) {
		TradeSession session = TradeSession.getInstance();
		// Stores what the session holds now, so the session must already carry the chosen broker.
		prefs(activity).edit().putString("brokerId", session.brokerId).putString("traderName", session.traderName)
				.commit();
	}

	/** The broker and the branch chosen (departId, departName). */
	public void init(Activity activity, int mode) {
		// The broker comes first, then the branch, each with its own commit.
		init(activity);
		TradeSession session = TradeSession.getInstance();
		prefs(activity).edit().putString("departId", session.departId).putString("departName", session.departName)
				.commit();
	}

	public void initDepart(Activity activity, int mode) {
		init(activity, mode);
	}

	/** The choice is made: the selection screen closes with State "Success" to the screen that opened it. */
	public void loadTraderInfo(Activity activity, PrefStore prefStore) {
		Intent data = new Intent();
		data.putExtra("State", "Success");
		// The opening screen receives result code 100 and the extra State "Success".
		activity.setResult(100, data);
		activity.finish();
	}

	public void initPrefs(Activity activity, PrefStore prefStore) {
		loadTraderInfo(activity, prefStore);
	}

	/** 1: the account type chosen (selectedAccType); 4: the login way chosen (selectedAuthType). */
	public void saveTraderType(Activity activity, int type) {
		TradeSession session = TradeSession.getInstance();
		// Any other type stores nothing.
		if (type == 1) {
			session.accType = session.selectedAccType;
			prefs(activity).edit().putString("accType", session.accType).commit();
		} else if (type == 4) {
			session.authType = session.selectedAuthType;
			prefs(activity).edit().putString("authType", session.authType).commit();
		}
	}

	/** The last chosen broker, branch, account type and login way back into the session. */
	public void loadTraders() {
		SharedPreferences p = prefs(null);
		TradeSession session = TradeSession.getInstance();
		String brokerId = p.getString("brokerId", null);
		// If nothing has been saved yet, the session stays as it is and no merchant info is
		// loaded.
		if (brokerId == null)
			return;
		session.brokerId = brokerId;
		session.traderName = p.getString("traderName", null);
		// A missing branch becomes "", but a missing account type or login way keeps the session's
		// current value.
		session.departId = p.getString("departId", "");
		session.departName = p.getString("departName", "");
		session.accType = p.getString("accType", session.accType);
		session.authType = p.getString("authType", session.authType);
		if (stockMerInfo == null)
			stockMerInfo = new StockMerInfoLoader(context);
		stockMerInfo.load(session.merInfoVersion, brokerId);
	}

	/** The account last used with this broker. */
	public void loadAccounts() {
		TradeSession session = TradeSession.getInstance();
		// The key is per broker. For example, brokerId "123" gives "account_123"; a null brokerId
		// gives "account_null".
		session.loginAccount = prefs(null).getString("account_" + session.brokerId, session.loginAccount);
	}

	public void saveCurrentAccount(Activity activity) {
		TradeSession session = TradeSession.getInstance();
		prefs(activity).edit().putString("account_" + session.brokerId, session.loginAccount).commit();
	}

	public void saveAccount(Activity activity, String accountNumber) {
		TradeSession.getInstance().loginAccount = accountNumber;
		saveCurrentAccount(activity);
	}

	/** Broker and branch names onto the login screen (views xct_lthj_traderName, xct_lthj_departName). */
	public void showTraderInfo(Activity activity) {
		TradeSession session = TradeSession.getInstance();
		setText(activity, "xct_lthj_traderName", session.traderName);
		setText(activity, "xct_lthj_departName", session.departName);
	}

	private static void setText(Activity activity, String id, String text) {
		// Looked up by resource name. An unknown name gives 0, and nothing is set.
		int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
		TextView view = res == 0 ? null : (TextView) activity.findViewById(res);
		// A null text leaves the view's current text in place.
		if (view != null && text != null)
			view.setText(text);
	}

	public void setLoginState(Activity activity, int state) {
		TradeSession.getInstance().loginState = state;
	}

	/** The device's XCT account (xctAcc, xctPass), or null. */
	public Map<String, String> read() {
		// Uses the remembered context, which must already be set by the constructor or by an
		// earlier call with a context.
		return new XctLoginHelper(context).read();
	}
}
