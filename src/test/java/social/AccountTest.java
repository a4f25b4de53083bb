/*
 * Walks the login, phone registration, forgotten-password and change-password screens against the
 * AppApiStore of the test server, checking both what the screens show and what the store records.
 * Users are added straight to the store, and the test keeps their JSON objects and reads them
 * again after the screens act, so changes the server makes to a user show up there. Requests that
 * must not go out are checked by counting sent requests of one name before and after, once pending
 * work has finished. Each screen started by a click is followed into the next activity, so a flow
 * runs in the order a user would take it.
 */
package social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.ChangePwdActivity;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.activity.update.S_EditProfileActivity;
import com.fenlelin.android.activity.update.S_FindPwdActivity;
import com.fenlelin.android.activity.update.S_UpdatePwdActivity;
import com.fenlelin.android.activity.update.S_UserLoginActivity;
import com.fenlelin.android.activity.update.S_UserRegistActivity;
import com.fenlelin.android.activity.update.S_UserRegistCheckActivity;
import com.fenlelin.android.activity.update.S_UserRegistToLoginActivity;
import com.qiniu.android.storage.UploadManager;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppApiStore;
import standin.ops.SocialOps;

/** Log in, register by phone, reset the password, through the account screens against the app-API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void logIn() throws Exception {
		AppApiStore store = Ui.server().store();
		// The store returns the user's JSON, from which the expected token, id and name are read.
		JSONObject u = store.addUser("13900000001", "secret1", "老张", "INVESTOR");
		S_UserLoginActivity login = Ui.open(S_UserLoginActivity.class, new Intent());
		Ui.type(login, R.id.edt_uname, "13900000001");
		Ui.type(login, R.id.edt_pwd, "secret1");
		Ui.click(login, R.id.login_btn);
		Configuration conf = Configuration.getInstance(FenlelinApplication.getContext());
		// The token reaches Configuration only once the login answer arrives, so the wait is on
		// the token and the id and name are read after it.
		Ui.until(() -> u.optString("upbaatoken").equals(conf.getUserToken()));
		assertEquals(u.getLong("userId"), conf.getUserId());
		assertEquals("老张", conf.getUserDisplayName());
		// A successful login starts MainActivity.
		assertEquals(MainActivity.class.getName(), Ui.next(login).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersError() throws Exception {
		Ui.server().store().addUser("13900000002", "secret2", null, "INVESTOR");
		S_UserLoginActivity login = Ui.open(S_UserLoginActivity.class, new Intent());
		Ui.type(login, R.id.edt_uname, "13900000002");
		Ui.type(login, R.id.edt_pwd, "nope");
		Ui.click(login, R.id.login_btn);
		// The error view becomes visible only when the server's refusal arrives, so its text is
		// checked after that.
		Ui.until(() -> login.findViewById(R.id.error_msg).getVisibility() == View.VISIBLE);
		assertEquals("用户名或密码错误", Ui.text(login, R.id.error_msg));
		// A failed login must start no activity.
		assertNull(Ui.started(login));
	}

	@Test
	public void emptyPasswordSendsNothing() {
		Ui.server();
		// The login request count is taken before the screen opens, so only requests from this
		// test can change it.
		int before = Ui.sent("MobileUserLogin");
		S_UserLoginActivity login = Ui.open(S_UserLoginActivity.class, new Intent());
		Ui.type(login, R.id.edt_uname, "13900000003");
		Ui.click(login, R.id.login_btn);
		// The empty-password message must be there right after the click, before anything
		// asynchronous has run.
		assertEquals("请输入密码.", Ui.text(login, R.id.error_msg));
		// Pending work is allowed to finish before the second count, so a request sent late would
		// still be counted.
		Ui.settle();
		assertEquals(before, Ui.sent("MobileUserLogin"));
	}
	@Test
	public void registerByPhone() throws Exception {
		AppApiStore store = Ui.server().store();
		S_UserLoginActivity login = Ui.open(S_UserLoginActivity.class, new Intent());
		Ui.click(login, R.id.regist_btn);
		S_UserRegistActivity regist = Ui.follow(login, S_UserRegistActivity.class);
		Ui.type(regist, R.id.edt_uname, "13900000010");
		Ui.type(regist, R.id.edt_pwd, "abc12345");
		Ui.click(regist, R.id.next_btn);
		S_UserRegistCheckActivity check = Ui.follow(regist, S_UserRegistCheckActivity.class);
		// the screen asks for the SMS code as it opens; the stand-in keeps what it "sent"
		Ui.until(() -> SocialOps.sentCode(store, "13900000010") != null);
		Ui.type(check, R.id.edt_number, SocialOps.sentCode(store, "13900000010"));
		Ui.click(check, R.id.next_btn);
		S_UserRegistToLoginActivity info = Ui.follow(check, S_UserRegistToLoginActivity.class);
		// By now registration has created the user in the store with the typed password, and its
		// token is already in Configuration.
		JSONObject u = store.userByName("13900000010");
		assertEquals("abc12345", u.getString("pwd"));
		assertEquals(u.getString("upbaatoken"), Configuration.getInstance(info).getUserToken());
		// a new account has the default avatar: the screen asks for a picture first
		int saves = Ui.sent("MobileSaveUserBasicInfo");
		Ui.type(info, R.id.edt_uname, "小明");
		Ui.click(info, R.id.man_layout);
		Ui.click(info, R.id.next_btn);
		assertEquals("请上传头像.", Ui.text(info, R.id.error_msg));
		Ui.settle();
		// The save request count is unchanged, so the missing-avatar check stops the save before
		// any request is sent.
		assertEquals(saves, Ui.sent("MobileSaveUserBasicInfo"));
		// the picture picker hands back a photo: it goes up to the Qiniu stand-in and becomes the avatar
		File pic = File.createTempFile("head", ".png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			// A 4x4 PNG is written so that a real picture file exists at the path handed to the
			// screen.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// This broadcast, with the file path in data01, plays the part of the picture picker's
		// result; the screen then uploads the file and records the avatar key.
		info.sendBroadcast(new Intent("action_choose_pictor_success").putExtra("data01", pic.getPath()));
		// The stored avatar key must start with Android_ and equal the path Configuration keeps,
		// so both the server and the phone have taken the new avatar.
		Ui.until(() -> u.optString("avatar").startsWith("Android_")
				&& u.optString("avatar").equals(Configuration.getInstance(info).getUserAvatarPath()));
		assertTrue(UploadManager.storedFile(u.getString("avatar")).exists());
		Ui.click(info, R.id.next_btn);
		// The second save goes through now that an avatar exists; choosing man_layout earlier is
		// what the sex value of 1 checks.
		Ui.until(() -> "小明".equals(u.optString("displayName")));
		assertEquals(1, u.getInt("sex"));
		assertEquals(MainActivity.class.getName(), Ui.next(info).getComponent().getClassName());
	}

	@Test
	public void wrongSmsCodeIsRefused() throws Exception {
		AppApiStore store = Ui.server().store();
		S_UserRegistCheckActivity check = Ui.open(S_UserRegistCheckActivity.class, new Intent()
				.putExtra("modeType", 1).putExtra("username", "13900000011").putExtra("pwd", "abc12345"));
		Ui.until(() -> SocialOps.sentCode(store, "13900000011") != null);
		Ui.click(check, R.id.next_btn);
		// An empty code is refused with a message, before any code is compared.
		assertEquals("请输入验证码.", Ui.text(check, R.id.error_msg));
		// Picks a six-digit code certain to differ from the one sent: 111111 when 000000 was sent,
		// 000000 otherwise.
		String wrong = SocialOps.sentCode(store, "13900000011").equals("000000") ? "111111" : "000000";
		Ui.type(check, R.id.edt_number, wrong);
		Ui.click(check, R.id.next_btn);
		Ui.until(() -> "验证码错误".equals(Ui.text(check, R.id.error_msg)));
		// A refused code leaves no user created under that number.
		assertNull(store.userByName("13900000011"));
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		AppApiStore store = Ui.server().store();
		JSONObject u = store.addUser("13900000020", "old-pass", null, "INVESTOR");
		S_UserLoginActivity login = Ui.open(S_UserLoginActivity.class, new Intent());
		Ui.click(login, R.id.find_pwd);
		S_FindPwdActivity find = Ui.follow(login, S_FindPwdActivity.class);
		Ui.type(find, R.id.edt_view, "13900000020");
		Ui.click(find, R.id.next_btn);
		S_UserRegistCheckActivity check = Ui.follow(find, S_UserRegistCheckActivity.class);
		Ui.until(() -> SocialOps.sentCode(store, "13900000020") != null);
		Ui.type(check, R.id.edt_number, SocialOps.sentCode(store, "13900000020"));
		Ui.click(check, R.id.next_btn);
		S_UpdatePwdActivity update = Ui.follow(check, S_UpdatePwdActivity.class);
		Ui.type(update, R.id.edt_new_pwd_view, "new-pass");
		// The confirmation differs by one character from the new password, so the mismatch message
		// is expected at once.
		Ui.type(update, R.id.edt_two_pwd_view, "new-pas");
		Ui.click(update, R.id.next_btn);
		assertEquals("两次密码不一致.", Ui.text(update, R.id.error_msg));
		Ui.type(update, R.id.edt_two_pwd_view, "new-pass");
		Ui.click(update, R.id.next_btn);
		// Only the corrected pair changes the stored password.
		Ui.until(() -> "new-pass".equals(u.optString("pwd")));
	}

	@Test
	public void changePasswordRefusesAWrongOldPassword() throws Exception {
		JSONObject u = Ui.server().store().addUser("13900000021", "old-pass", "老李", "INVESTOR");
		Ui.signIn(u);
		S_EditProfileActivity profile = Ui.open(S_EditProfileActivity.class, new Intent());
		Ui.click(profile, R.id.layout_pwd);
		ChangePwdActivity change = Ui.follow(profile, ChangePwdActivity.class);
		Ui.type(change, R.id.edt_old_pwd, "not-my-pass");
		Ui.type(change, R.id.edt_new_pwd, "new-pass");
		Ui.type(change, R.id.edt_new_pwd2, "new-pass");
		Ui.click(change, R.id.btn_sure);
		// The refusal is read from the latest toast through MomentTest.
		Ui.until(() -> "旧密码输入不正确,请重新输入".equals(MomentTest.toast()));
		// The stored password stays the old one.
		assertEquals("old-pass", u.getString("pwd"));
	}
}
