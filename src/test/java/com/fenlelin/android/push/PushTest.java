/*
 * Delivers payloads through PushManager into the app and checks the resulting notifications
 * through Robolectric's shadow NotificationManager. The static
 * FenlelinApplication.intoMainActivity decides the path. When it is set, a push becomes a
 * notification once the main looper idles. When it is not set, the push is held in
 * FenlelinApplication.pushReceiver until MainActivity is built, which shows it and empties the
 * holder. The topic payload's momentId, sent as text, comes back as a number on the opened
 * S_TopicPojo.
 */
package com.fenlelin.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.activity.update.S_TopicInfoActivity;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.test.AppRunner;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message shows a notification; tapping it opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * A topic payload whose momentId is a quoted string; the tap test expects it to be read back
	 * as 77.
	 */
	private static final String TOPIC_PUSH = "{\"chatType\":21,\"momentId\":\"77\",\"target_id\":9,"
			+ "\"title\":\"新评论\",\"description\":\"有人评论了你的话题\"}";
	private Application app;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		AppRunner.reset("push-phone");
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		// Initialised before each test because every test delivers through the same PushManager
		// instance.
		PushManager.getInstance().initialize(app);
	}

	@Test
	public void aTopicPushShowsItsNotificationAndTappingItOpensTheTopic() throws Exception {
		FenlelinApplication.intoMainActivity = true;
		PushManager.getInstance().deliver(app, TOPIC_PUSH.getBytes("UTF-8"));
		// Delivery completes on the main looper, so notifications are counted only after it idles.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		// the notification bar draws its custom view: icon, title and text
		View shown = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("新评论", ((TextView) shown.findViewById(R.id.tv_custom_title)).getText().toString());
		assertEquals("有人评论了你的话题", ((TextView) shown.findViewById(R.id.tv_custom_content)).getText().toString());
		// Sends the content PendingIntent as a tap would, and the started activity is then read
		// from the application shadow.
		n.contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(S_TopicInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(77, ((S_TopicPojo) opened.getSerializableExtra("topic")).momentId);
	}

	@Test
	public void aFriendRequestPushWithoutMomentIdShowsItsNotification() throws Exception {
		FenlelinApplication.intoMainActivity = true;
		// This payload has no momentId field at all, and it must still give one notification.
		String push = "{\"chatType\":7,\"target_id\":9,\"title\":\"好友请求\",\"description\":\"老王请求加你为好友\"}";
		PushManager.getInstance().deliver(app, push.getBytes("UTF-8"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void aPushBeforeTheMainScreenIsShownWhenTheMainScreenOpens() throws Exception {
		PushManager.getInstance().deliver(app, TOPIC_PUSH.getBytes("UTF-8"));
		shadowOf(Looper.getMainLooper()).idle();
		// With intoMainActivity not set, the push shows nothing yet.
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		AppRunner.server();
		Robolectric.buildActivity(MainActivity.class).setup();
		// The held push is shown exactly once, and the holder is emptied so it is not shown again.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		assertTrue(FenlelinApplication.pushReceiver.isEmpty());
	}
}
