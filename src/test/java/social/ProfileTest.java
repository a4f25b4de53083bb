package social;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_EditActivity;
import com.fenlelin.android.activity.update.S_EditProfileActivity;
import com.fenlelin.android.activity.update.S_SettingActivity;
import com.fenlelin.android.db.Configuration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J6: own profile and settings: rename, then log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void renameThenLogOut() throws Exception {
		JSONObject u = Ui.server().store().addUser("13900000030", "secret", "小赢家1030", "INVESTOR");
		Ui.signIn(u);
		S_EditProfileActivity profile = Ui.open(S_EditProfileActivity.class, new Intent());
		Ui.click(profile, R.id.layout_nickname);
		S_EditActivity edit = Ui.follow(profile, S_EditActivity.class);
		Ui.type(edit, R.id.edt_input, "");
		Ui.click(edit, R.id.layout_save);
		Ui.settle();
		assertEquals("小赢家1030", u.getString("displayName"));
		Ui.type(edit, R.id.edt_input, "价值投资者");
		Ui.click(edit, R.id.layout_save);
		Ui.until(() -> "价值投资者".equals(u.optString("displayName")));
		Ui.until(() -> "价值投资者".equals(Configuration.getInstance(edit).getUserDisplayName()));

		S_SettingActivity settings = Ui.open(S_SettingActivity.class, new Intent());
		Ui.click(settings, R.id.layout_exit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.settle();
		assertEquals(false, Configuration.getInstance(settings).checkIsLogin());
	}
}
