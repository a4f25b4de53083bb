package com.fenlelin.android.investing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BrokerListActivity;
import com.fenlelin.android.activity.ImportListActivity;
import com.fenlelin.android.activity.ImportSingleActivity;
import com.fenlelin.android.activity.PositionDetialActivity;
import com.fenlelin.android.activity.update.S_HistoryPositionActivity;
import com.fenlelin.android.activity.update.S_HoldPositionActivity;
import com.fenlelin.android.activity.update.S_ProSettingActivity;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.sqlite.BrokerManager;
import com.fenlelin.android.test.AppRunner;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Link a broker account from the holdings screen (or the import screen), then see its holdings and what is behind them. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the first runs before any holdings screen has, as on a new user's phone
public class ImportBrokerTest {

	/** Opens the import screen and logs in there (as login does). */
	private ImportSingleActivity importAccount(String num, String pwd) throws Exception {
		ImportListActivity list = Drive.start(ImportListActivity.class, new Intent());
		Drive.until(() -> shadowOf(list).peekNextStartedActivity() != null, 5000);
		return login(Drive.follow(list, BrokerListActivity.class), num, pwd);
	}

	/** Picks the broker in the broker list, logs in with the account's number and password. */
	private ImportSingleActivity login(BrokerListActivity brokers, String num, String pwd) throws Exception {
		ListView lv = (ListView) brokers.findViewById(R.id.list_broker);
		Drive.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3, 5000);
		// sorted by pinyin: 国泰君安, 华泰, 招商
		lv.performItemClick(null, 1, 1);
		ImportSingleActivity single = Drive.follow(brokers, ImportSingleActivity.class);
		((EditText) single.findViewById(R.id.edtAccount)).setText(num);
		((EditText) single.findViewById(R.id.edtPwd)).setText(pwd);
		single.findViewById(R.id.login_btn).performClick();
		return single;
	}

	/** The screen the app opened last of this class, opened. */
	private static <T extends Activity> T opened(Class<T> cls) {
		return AppRunner.open(AppRunner.runUntilStarted(cls, 15000));
	}

	@Test
	public void chatUserLinksAnAccountAndLooksAtItsHoldings() throws Exception {
		Drive.signIn();
		// the broker list as the welcome chat opens it for a user without an account who writes there (登录)
		ImportSingleActivity single = login(Drive.start(BrokerListActivity.class, new Intent().putExtra("modeType", 1)), "880001", "123456");
		TextView look = (TextView) single.findViewById(R.id.btn_look_result);
		Drive.until(() -> look.isShown() && "查看".equals(String.valueOf(look.getText())), 15000);
		look.performClick();
		AppRunner.runUntilStarted(S_HoldPositionActivity.class, 15000);
	}

	@Test
	public void importsAnAccountAndShowsItsHoldings() throws Exception {
		JSONObject user = Drive.signIn();
		// the holdings screen of a user without an account: its menu opens the broker list
		S_HoldPositionActivity empty = Drive.start(S_HoldPositionActivity.class, new Intent());
		Drive.until(() -> Drive.shows(empty.getWindow().getDecorView(), "未登录"), 5000);
		empty.findViewById(R.id.menu).performClick();
		ImportSingleActivity single = login(Drive.follow(empty, BrokerListActivity.class), "880001", "123456");
		TextView look = (TextView) single.findViewById(R.id.btn_look_result);
		Drive.until(() -> look.isShown() && "查看".equals(String.valueOf(look.getText())), 15000);

		JSONObject account = Drive.store().find("brokeraccount", "userId", user.getLong("userId"));
		assertEquals("SUCCEED", account.getString("status"));
		assertEquals("华泰证券", account.getString("accountName"));
		assertEquals(2, Drive.store().findAll("position", "brokerAccountId", account.getLong("accountId")).size());

		// 查看: the holdings screen again, now with the account's two stocks
		look.performClick();
		S_HoldPositionActivity hold = opened(S_HoldPositionActivity.class);
		SwipeMenuListView rows = (SwipeMenuListView) hold.findViewById(R.id.list);
		Drive.until(() -> rows.getAdapter().getCount() == 3, 10000);
		assertTrue(AppRunner.texts(rows.getAdapter().getView(1, null, rows)).contains("浦发银行"));
		assertTrue(AppRunner.texts(rows.getAdapter().getView(2, null, rows)).contains("平安银行"));
		// a row swiped open: its detail with the buy
		rows.smoothOpenMenu(0);
		((ViewGroup) ((ViewGroup) rows.getChildAt(rows.getHeaderViewsCount())).getChildAt(1)).getChildAt(0).performClick();
		PositionDetialActivity detail = opened(PositionDetialActivity.class);
		Drive.until(() -> Drive.shows(detail.getWindow().getDecorView(), "买入"), 10000);
		assertTrue(Drive.shows(detail.getWindow().getDecorView(), "9.80"));
		// 更多, then the account's settings
		hold.findViewById(R.id.moreBtn).performClick();
		hold.findViewById(R.id.btn_setting).performClick();
		S_ProSettingActivity setting = opened(S_ProSettingActivity.class);
		Button apply = (Button) setting.findViewById(R.id.apply_btn);
		Drive.until(() -> "申请".equals(apply.getText().toString()), 10000);
		apply.performClick();
		Drive.until(() -> "申请中".equals(apply.getText().toString()), 10000);
	}

	@Test
	public void historyListsTheAccountsSoldPosition() throws Exception {
		JSONObject account = Drive.linkAccount(Drive.signIn());
		// the broker reports the 2000 平安银行 (cost 21800) sold at 11.50
		Drive.store().findAll("position", "brokerAccountId", account.getLong("accountId")).get(1).put("status", "SOLD")
				.put("amount", 0).put("sellAmount", 23000).put("profit", 1200).put("end_time", "2026-12-01");
		S_HistoryPositionActivity history = Drive.fromHoldings("历史持仓", S_HistoryPositionActivity.class);
		SwipeMenuListView rows = (SwipeMenuListView) history.findViewById(R.id.list);
		Drive.until(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 1, 10000);
		List<String> row = AppRunner.texts(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows));
		assertTrue(row.contains("平安银行"));
		assertTrue(row.contains("+1200.00"));
	}

	@Test
	public void earningsAnalysisOpensOverHttps() throws Exception {
		Drive.linkAccount(Drive.signIn());
		// its address carries the user's token
		Activity web = Drive.fromHoldings("收益分析", com.fenlelin.android.activity.WebViewProActivity.class);
		assertTrue(web.getIntent().getStringExtra("webUrl").startsWith("https://api.stockapp.example/earnings/collect.html?token="));
	}

	@Test
	public void tappingTheFooterRowOfTheImportListOpensNothing() throws Exception {
		Drive.signIn();
		ImportListActivity list = Drive.start(ImportListActivity.class, new Intent());
		Drive.until(() -> shadowOf(list).peekNextStartedActivity() != null, 5000);
		Drive.follow(list, BrokerListActivity.class);
		// back on the list with no broker yet: its only row is the footer with the add button
		ListView lv = (ListView) list.findViewById(R.id.list__recent_broker);
		lv.performItemClick(null, lv.getCount() - 1, 0);
		assertEquals(null, shadowOf(list).peekNextStartedActivity());
	}

	@Test
	public void emptyAccountIsRefusedBeforeAnyRequest() throws Exception {
		Drive.signIn();
		ImportSingleActivity single = importAccount("", "123456");
		assertEquals("请输入券商账号", Drive.toast());
	}

	@Test
	public void wrongPasswordEndsTheImportAsFailed() throws Exception {
		JSONObject user = Drive.signIn();
		ImportSingleActivity single = importAccount("880001", "000000");
		TextView look = (TextView) single.findViewById(R.id.btn_look_result);
		Drive.until(() -> look.isShown() && "联系客服".equals(String.valueOf(look.getText())), 15000);
		assertTrue(Drive.shows(single.getWindow().getDecorView(), "账号或者密码错误"));
		assertEquals("FAILED", Drive.store().find("brokeraccount", "userId", user.getLong("userId")).getString("status"));
	}
}
