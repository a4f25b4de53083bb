/*
 * Robolectric tests of the app's start, from the splash screen to MainActivity. Each test builds
 * S_SplashActivity, waits until MainActivity has been started, and checks what registration left
 * in AppApiServer's store and in Configuration. The first test then opens the main screen and taps
 * its chat list and its home and me tabs, reading each started intent from the shadow application.
 * The other tests change one condition of the start: no phone-state permission, the server
 * stopped, or a device id the server already holds. They check that the start still reaches
 * MainActivity, or that the splash stays when the registration is refused.
 */
package com.fenlelin.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.activity.SearchSecurityActivity;
import com.fenlelin.android.activity.update.S_ChatActivity;
import com.fenlelin.android.activity.update.S_SplashActivity;
import com.fenlelin.android.activity.update.S_TabViewsActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.test.AppRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.AppApiServer;
import standin.AppApiStore;

/** The app's start, from the launcher to the main screen, its chat list, home and me tabs, and the failures the start code checks. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The Robolectric application, set in setUp; its shadow records the activities that the
	 * screens start.
	 */
	private Application app;

	@Before
	public void setUp() {
		// Clears the server's store before every test, so a registration from one test cannot
		// match a lookup in the next.
		AppRunner.server().store().clear();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void firstStartRegistersThePhoneQueuesTheWelcomeAndOpensTheMainScreen() throws Exception {
		AppRunner.reset("phone-1");
		Robolectric.buildActivity(S_SplashActivity.class).setup();
		// Waits up to 30000 ms for the splash to start MainActivity, and keeps that intent so the
		// main screen can be opened from it.
		Intent main = AppRunner.runUntilStarted(MainActivity.class, 30000);

		AppApiStore store = AppApiServer.get().store();
		JSONObject user = store.find("users", "uniqueDeviceId", "phone-1");
		assertEquals("INVESTOR", user.getString("category"));
		// Configuration must hold the same user id and token as the new row in the store.
		assertEquals(user.getLong("userId"), Configuration.getInstance(app).getUserId());
		assertEquals(user.getString("upbaatoken"), Configuration.getInstance(app).getUserToken());
		// The first start creates exactly one credits row for the new user.
		assertEquals(1, store.findAll("credits", "userId", user.getLong("userId")).size());
		// The welcome message arrives later than the main screen's start, so the test waits for it
		// in the static chatMsgPojos list.
		AppRunner.runUntil("welcome message", () -> !FenlelinApplication.chatMsgPojos.isEmpty(), 10000);
		assertTrue(FenlelinApplication.chatMsgPojos.get(0).content.startsWith("欢迎来到股票赢家"));
		assertEquals(-52L, FenlelinApplication.chatMsgPojos.get(0).friendId);

		// The main screen is opened from the same intent the splash started, so it has the same
		// extras.
		MainActivity screen = AppRunner.open(main);
		assertTrue(FenlelinApplication.intoMainActivity);
		assertTrue(AppRunner.texts(screen.findViewById(R.id.main_tabs)).contains("首页"));
		assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("tab0"));
		// the first tab lists the chats S_SplashActivity set up, among them the welcome chat from 客服; a tap opens it
		ListView chats = (ListView) screen.findViewById(R.id.list);
		AppRunner.runUntil("the chat list", () -> AppRunner.texts(chats).contains("欢迎来到股票赢家。"), 10000);
		assertTrue(AppRunner.texts(chats).contains("客服——股哥@沪"));
		// a chat of today shows its time, not its date
		assertTrue(AppRunner.texts(chats).stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d")));
		// The chat's position is found by friendId rather than fixed, because the order of the
		// chats is not asserted; the chat with friendId 3 must be in the list.
		int row = 0;
		while (((S_ChatListPojo) chats.getItemAtPosition(row)).friendId != 3) {
			row++;
		}
		chats.performItemClick(null, row, row);
		// getNextStartedActivity takes an intent out of the shadow's record, so an intent is not
		// read twice by the later calls.
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(S_ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(3L, ((S_ChatListPojo) chat.getSerializableExtra("pojo")).friendId);

		// 首页: the search box and the four entries, each its image and word; a tap opens what it names
		screen.findViewById(R.id.main_tab_home).performClick();
		// The search box's whole text list must be exactly this one entry.
		assertEquals(Arrays.asList("输入股票代码或拼音首字母"), AppRunner.texts(screen.findViewById(R.id.layoutSearch)));
		int[] entries = { R.id.top_frame_layout1, R.id.top_frame_layout2, R.id.top_frame_layout3, R.id.top_frame_layout4 };
		int[] images = { R.id.topImg1, R.id.topImg2, R.id.topImg3, R.id.topImg4 };
		String[] words = { "自选", "持仓", "行情", "话题" };
		// entries, images and words are parallel arrays: index i pairs a frame layout with the
		// image inside it and the single word it must show.
		for (int i = 0; i < entries.length; i++) {
			assertEquals(Arrays.asList(words[i]), AppRunner.texts(screen.findViewById(entries[i])));
			assertNotNull(((ImageView) screen.findViewById(entries[i]).findViewById(images[i])).getDrawable());
		}
		screen.findViewById(R.id.top_frame_layout1).performClick();
		Intent watchlist = shadowOf(app).getNextStartedActivity();
		assertEquals(S_TabViewsActivity.class.getName(), watchlist.getComponent().getClassName());
		// getIntExtra falls back to 0, so this only passes if the first entry puts index 1 into
		// the intent.
		assertEquals(1, watchlist.getIntExtra("index", 0));
		// The fourth entry is tapped on its image, not on its frame, and must still start the
		// topic screen.
		screen.findViewById(R.id.topImg4).performClick();
		Intent topic = shadowOf(app).getNextStartedActivity();
		assertEquals(838669L, ((S_TopicPojo) topic.getSerializableExtra("topic")).momentId);
		// The topic screen is opened from the started intent, and its texts are checked until the
		// sender, the title and the start of the body all appear.
		View post = AppRunner.open(topic).getWindow().getDecorView();
		AppRunner.runUntil("the post's sender, title and text", () -> AppRunner.texts(post)
				.containsAll(Arrays.asList("客服——股哥@沪", "新手上路：自选、持仓和行情"))
				&& AppRunner.texts(post).stream().anyMatch(t -> t.startsWith("把关注的股票加入自选")), 10000);
		screen.findViewById(R.id.layoutSearch).performClick();
		assertEquals(SearchSecurityActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// 我: the signed-in header shows the user's name and account above the menu
		screen.findViewById(R.id.main_tab_me).performClick();
		View header = screen.findViewById(R.id.layout_is_login);
		// The header's text list must equal exactly the display name followed by the user name;
		// optString does not throw on a missing key, unlike getString.
		AppRunner.runUntil("the name and account", () -> AppRunner.texts(header)
				.equals(Arrays.asList(user.optString("displayName"), user.optString("userName"))), 10000);
	}

	@Test
	public void withoutThePhoneStatePermissionThePhoneRegistersByItsAndroidId() throws Exception {
		AppRunner.reset("phone-4");
		// Without the permission the device id cannot come from the phone, so ANDROID_ID is set
		// next, and the registration must use it.
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-4");
		Robolectric.buildActivity(S_SplashActivity.class).setup();
		AppRunner.runUntilStarted(MainActivity.class, 30000);
		// The user is looked up by the Android id, not by phone-4, the id given to reset.
		JSONObject user = AppApiServer.get().store().find("users", "uniqueDeviceId", "android-4");
		assertEquals("INVESTOR", user.getString("category"));
		assertEquals(user.getLong("userId"), Configuration.getInstance(app).getUserId());
	}

	@Test
	public void withTheServerUnreachableASignedInUserStillReachesTheMainScreen() {
		AppRunner.reset("phone-2");
		// A stored token makes the app treat the user as signed in before the splash runs.
		Configuration.getInstance(app).setUserToken("token-of-a-signed-in-user");
		AppApiServer.stop();
		// The server is down only for this start and is restarted in finally, so a failed
		// assertion cannot leave it stopped for later tests.
		try {
			Robolectric.buildActivity(S_SplashActivity.class).setup();
			assertNotNull(AppRunner.runUntilStarted(MainActivity.class, 30000));
		} finally {
			AppApiServer.start();
		}
	}

	@Test
	public void aRegistrationTheServerRefusesShowsItsReasonAndTheSplashStays() throws Exception {
		AppApiStore store = AppApiServer.get().store();
		// A user with uniqueDeviceId phone-3 exists before reset uses that id, so the registration
		// at start finds the device already taken.
		store.addUser("editor", "pw", "编辑", "EDITOR").put("uniqueDeviceId", "phone-3");
		AppRunner.reset("phone-3");
		ActivityController<S_SplashActivity> splash = Robolectric.buildActivity(S_SplashActivity.class).setup();
		AppRunner.runUntil("the refusal", () -> ShadowToast.getLatestToast() != null, 30000);
		// The toast has its own view, so the message is read from the simplehud_message text view
		// inside it.
		TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.simplehud_message);
		assertEquals("该设备已注册", text.getText().toString());
		// The splash is not finishing and no activity was started, so the start went no further
		// after the refusal.
		assertFalse(splash.get().isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
