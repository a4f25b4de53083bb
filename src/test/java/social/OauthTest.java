/*
 * Signs in through QQ, with Tencent.setTestUser supplying the open id, token and nickname that the
 * login receives. The first login passes through S_UserRegistByOauthActivity, which prefills the
 * nickname and stores a plat row linking the open id to a new user. The saved user token must then
 * equal that user's upbaatoken. Once the saved infos are cleared, the same open id goes straight
 * to MainActivity. A null test user ends in a cancel toast with no screen started.
 */
package social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.activity.update.S_UserLoginActivity;
import com.fenlelin.android.activity.update.S_UserRegistByOauthActivity;
import com.fenlelin.android.db.Configuration;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AppApiStore;

/** Sign in with QQ: a new QQ user names the account once, then QQ logs straight in. */
@RunWith(RobolectricTestRunner.class)
public class OauthTest {

	@Test
	public void qqSignIn() throws Exception {
		AppApiStore store = Ui.server().store();
		Tencent.setTestUser("QQOPENID0080", "qq-token-80", "QQ股友");
		S_UserLoginActivity login = Ui.open(S_UserLoginActivity.class, new Intent());
		// frame_layout2 starts the QQ sign-in on the login screen.
		Ui.click(login, R.id.frame_layout2);
		S_UserRegistByOauthActivity name = Ui.follow(login, S_UserRegistByOauthActivity.class);
		// The name field starts with the nickname given to setTestUser, and the user replaces it.
		assertEquals("QQ股友", Ui.text(name, R.id.edt_uname));
		Ui.type(name, R.id.edt_uname, "企鹅股民");
		Ui.click(name, R.id.next_btn);
		// The plat row links the QQ open id, stored as uniqueUserId, to the new account's userId.
		Ui.until(() -> store.find("plat", "uniqueUserId", "QQOPENID0080") != null);
		JSONObject u = store.userById(store.find("plat", "uniqueUserId", "QQOPENID0080").getLong("userId"));
		assertEquals("企鹅股民", u.getString("displayName"));
		assertEquals(u.getString("upbaatoken"), Configuration.getInstance(name).getUserToken());
		assertEquals(MainActivity.class.getName(), Ui.next(name).getComponent().getClassName());

		// next time QQ logs in directly
		Configuration.getInstance(name).clearAllInfos();
		S_UserLoginActivity again = Ui.open(S_UserLoginActivity.class, new Intent());
		Ui.click(again, R.id.frame_layout2);
		assertEquals(MainActivity.class.getName(), Ui.next(again).getComponent().getClassName());
		assertEquals(u.getString("upbaatoken"), Configuration.getInstance(again).getUserToken());
	}

	@Test
	public void aCancelledQqSignInSaysSo() {
		Ui.server();
		// An all-null test user must make the login report a cancel.
		Tencent.setTestUser(null, null, null);
		S_UserLoginActivity login = Ui.open(S_UserLoginActivity.class, new Intent());
		Ui.click(login, R.id.frame_layout2);
		Ui.until(() -> ShadowToast.getLatestToast() != null && "授权已取消!".equals(((TextView) ShadowToast.getLatestToast()
				.getView().findViewById(R.id.simplehud_message)).getText().toString()));
		// No activity was started, so the user stays on the login screen.
		assertNull(Ui.started(login));
	}
}
