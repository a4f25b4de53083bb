/*
 * Robolectric tests of the user's own profile and settings screens against the in-process API
 * store, each signing in a new user first. They check that an empty nickname is not saved, while a
 * real one reaches both the server record and the locally cached configuration. They also check
 * that logging out through the settings dialog clears the login, that area, stock age and
 * signature edits show again on a new visit, and that the inviter row opens the bind screen when
 * the profile could not load. The pick helper drives the two-level city picker, and detail reads
 * the value text of a profile row.
 */
package social;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;

import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.BindRecommenderActivity;
import com.fenlelin.android.activity.CityListActivity;
import com.fenlelin.android.activity.EditTextActivity;
import com.fenlelin.android.activity.update.S_EditActivity;
import com.fenlelin.android.activity.update.S_EditProfileActivity;
import com.fenlelin.android.activity.update.S_SettingActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import libs.sortbar.SortModel;

/** Own profile and settings: rename, then log out; area, stock age and signature. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void renameThenLogOut() throws Exception {
		JSONObject u = Ui.server().store().addUser("13900000030", "secret", "小赢家1030", "INVESTOR");
		Ui.signIn(u);
		S_EditProfileActivity profile = Ui.open(S_EditProfileActivity.class, new Intent());
		Ui.click(profile, R.id.layout_nickname);
		S_EditActivity edit = Ui.follow(profile, S_EditActivity.class);
		// An empty name is saved first. Settle is used rather than a wait, since the stored name
		// must stay unchanged.
		Ui.type(edit, R.id.edt_input, "");
		Ui.click(edit, R.id.layout_save);
		Ui.settle();
		assertEquals("小赢家1030", u.getString("displayName"));
		Ui.type(edit, R.id.edt_input, "价值投资者");
		Ui.click(edit, R.id.layout_save);
		// The server record changes first, and the display name cached in Configuration must then
		// follow it.
		Ui.until(() -> "价值投资者".equals(u.optString("displayName")));
		Ui.until(() -> "价值投资者".equals(Configuration.getInstance(edit).getUserDisplayName()));

		S_SettingActivity settings = Ui.open(S_SettingActivity.class, new Intent());
		Ui.click(settings, R.id.layout_exit);
		// The logout only takes effect after the positive button of the latest dialog is clicked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.settle();
		assertEquals(false, Configuration.getInstance(settings).checkIsLogin());
	}

	/** The row of the city picker's list that shows this name, clicked once the list has loaded. */
	static void pick(CityListActivity a, String name) {
		ListView list = (ListView) a.findViewById(R.id.list_city);
		// Waits for a non-empty adapter so the lookup does not run against a list that has not
		// loaded yet.
		Ui.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched on the SortModel's content field. The first match is clicked, with
			// its position also passed as the id.
			if (name.equals(((SortModel) list.getAdapter().getItem(i)).content)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		// If no row has that name, the test fails and the message names it.
		throw new AssertionError("no " + name);
	}

	@Test
	public void inviterRowOpensTheBindScreenWhenTheProfileDidNotLoad() throws Exception {
		Ui.signIn(Ui.server().store().addUser("13900000032", "secret", "价值投资者", "INVESTOR"));
		// Clearing the app's connectivity flag before the screen opens keeps the profile from
		// loading, which is the case this test covers.
		FenlelinApplication.getContext().isConnectNet = false;
		S_EditProfileActivity profile = Ui.open(S_EditProfileActivity.class, new Intent());
		Ui.click(profile, R.id.layout_add_people);
		assertEquals(BindRecommenderActivity.class.getName(), Ui.next(profile).getComponent().getClassName());
	}

	static String detail(S_EditProfileActivity a, int row) {
		// row is the id of a row layout, and its txt_detail child holds the value that row shows.
		return ((TextView) a.findViewById(row).findViewById(R.id.txt_detail)).getText().toString();
	}

	@Test
	public void areaStockAgeAndSignatureStayAfterTheRefresh() throws Exception {
		JSONObject u = Ui.server().store().addUser("13900000031", "secret", "价值投资者", "INVESTOR");
		Ui.signIn(u);
		S_EditProfileActivity profile = Ui.open(S_EditProfileActivity.class, new Intent());
		// a city of a province the first lists lacked
		Ui.click(profile, R.id.layout_area);
		CityListActivity provinces = Ui.follow(profile, CityListActivity.class);
		// Picking a province opens a second CityListActivity for its cities. Only the city name
		// ends up in the user's city field.
		pick(provinces, "新疆");
		pick(Ui.follow(provinces, CityListActivity.class), "乌鲁木齐市");
		Ui.until(() -> "乌鲁木齐市".equals(u.optString("city")));

		Ui.click(profile, R.id.layout_stock_age);
		// Item index 2, the third choice of the stock-age dialog, is expected to store "3年".
		org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Ui.until(() -> "3年".equals(u.optString("investAge")));

		Ui.click(profile, R.id.layout_sign);
		EditTextActivity sign = Ui.follow(profile, EditTextActivity.class);
		// The title is set after the editor opens, so the test waits for it before checking the
		// label of the right-hand button.
		Ui.until(() -> "个性签名".equals(Ui.text(sign, R.id.mtv_title)));
		assertEquals("保存", Ui.text(sign, R.id.mtv_nav_right));
		Ui.type(sign, R.id.edt_content, "只买看得懂的公司");
		Ui.click(sign, R.id.layout_nav_right);
		Ui.until(() -> "只买看得懂的公司".equals(u.optString("signature")));

		// the rows come from the profile the server answers (as after each save), also on a new visit
		S_EditProfileActivity again = Ui.open(S_EditProfileActivity.class, new Intent());
		// The area row joins the province and the city with one space.
		Ui.until(() -> "新疆 乌鲁木齐市".equals(detail(again, R.id.layout_area)));
		assertEquals("3年", detail(again, R.id.layout_stock_age));
		assertEquals("只买看得懂的公司", detail(again, R.id.layout_sign));
	}
}
