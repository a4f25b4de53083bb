package com.fenlelin.android.investing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.BrokerListActivity;
import com.fenlelin.android.activity.ImportListActivity;
import com.fenlelin.android.activity.ImportSingleActivity;
import com.fenlelin.android.activity.update.S_HoldPositionActivity;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.sqlite.BrokerManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J16: link a broker account from the import screen, then see its holdings. */
@RunWith(RobolectricTestRunner.class)
public class ImportBrokerTest {

	/** Opens the import screen, picks the broker, logs in, waits for the import. */
	private ImportSingleActivity importAccount(String num, String pwd) throws Exception {
		ImportListActivity list = Drive.start(ImportListActivity.class, new Intent());
		Drive.until(() -> shadowOf(list).peekNextStartedActivity() != null, 5000);
		BrokerListActivity brokers = Drive.follow(list, BrokerListActivity.class);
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

	@Test
	public void importsAnAccountAndShowsItsHoldings() throws Exception {
		JSONObject user = Drive.signIn();
		ImportSingleActivity single = importAccount("880001", "123456");
		Drive.until(() -> Drive.shows(single.getWindow().getDecorView(), "导入成功"), 15000);

		JSONObject account = Drive.store().find("brokeraccount", "userId", user.getLong("userId"));
		assertEquals("SUCCEED", account.getString("status"));
		assertEquals("华泰证券", account.getString("accountName"));
		assertEquals(2, Drive.store().findAll("position", "brokerAccountId", account.getLong("accountId")).size());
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
