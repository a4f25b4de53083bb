/*
 * Opens the share panel or hands a message straight to another app through an ACTION_SEND intent.
 * The showShare* methods that open BaiduShareActivity put the title, content and ids on the intent
 * as extras. The share* methods build a text of title, content and a page link and pass it, with a
 * target package, to send. send either aims the intent at that package or wraps it in a chooser.
 * showShareScreen draws the window into a PNG in the cache directory and shares it as a
 * file-provider content link.
 */
package com.fenlelin.android.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.fenlelin.android.activity.BaiduShareActivity;
import com.fenlelin.android.constants.WebUrls;
import com.fenlelin.android.util.Logg;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Sharing: showShare* open the share panel (BaiduShareActivity) for a topic, a group or a trading contest; share*
 * hand the text and its page link to the chosen app (WeChat, QQ, Weibo) with a send intent.
 */
public class BaiduShareUtil {

	/**
	 * send sets these as the intent's package, so only that app can take the intent; when it is
	 * not installed, startActivity throws ActivityNotFoundException, which send catches and logs.
	 */
	private static final String WEIXIN = "com.tencent.mm";
	private static final String QQ = "com.tencent.mobileqq";
	private static final String SINA = "com.sina.weibo";

	/**
	 * Takes an Activity and starts the panel from it directly; isTopic true is the one extra that
	 * showShareAddGroup does not write.
	 */
	public static void showShareTopic(Activity activity, String title, String content, long topicId) {
		Intent intent = new Intent(activity, BaiduShareActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("topicId", topicId);
		intent.putExtra("isTopic", true);
		activity.startActivity(intent);
	}

	/** topicId 121212 marks the group's invitation. */
	public static void showShareAddGroup(Context context, String title, String content, long topicId) {
		// Writes the same title, content and topicId extras as showShareTopic but no isTopic.
		Intent intent = new Intent(context, BaiduShareActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("topicId", topicId);
		context.startActivity(intent);
	}

	public static void showShareShipanGame(Context context, String title, String content, long playerId, long gameId,
			long gameStepId) {
		// Only playerId and gameId go on the intent; gameText later chooses which of the two forms
		// the shared link.
		Intent intent = new Intent(context, BaiduShareActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("playerId", playerId);
		intent.putExtra("gameId", gameId);
		context.startActivity(intent);
	}

	/** The app's own page, to any app the user picks. */
	public static void showShareApp(Context context) {
		// pkg null makes send show a chooser, and image null makes the type text/plain; the text
		// is the slogan followed by the app's package page link.
		send(context, null, "股票赢家", "股票赢家：炒股交流，实盘晒单。 " + WebUrls.Fenlelin_Share_Package, null);
	}

	/** A picture of the current screen, to any app the user picks. */
	public static void showShareScreen(Context context) {
		// The window is reachable only through an Activity; any other context returns without
		// sharing.
		if (!(context instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) context;
		View root = activity.getWindow().getDecorView().getRootView();
		// A root not yet laid out measures 0, and Bitmap.createBitmap throws
		// IllegalArgumentException for a zero width or height.
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return;
		}
		// ARGB_8888 takes 4 bytes a pixel, so a 1080 by 1920 screen needs 1080*1920*4 = 8,294,400
		// bytes.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bmp));
		// getExternalCacheDir returns null when external storage is unavailable, hence the
		// fallback to the internal cache; the fixed name means each capture overwrites the last.
		File file = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir()
				: activity.getCacheDir(), "share_screen.png");
		// try-with-resources closes the stream; on any failure the method logs and returns before
		// send, so no intent points at an unwritten file.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			Logg.e("showShareScreen", e);
			return;
		}
		// a content link of the app's file provider, readable by the app it goes to
		send(activity, null, "股票赢家", "股票赢家",
				FileProvider.getUriForFile(activity, "com.fenlelin.android.fileprovider", file));
	}

	/**
	 * A non-null pkg sends the intent to that app alone, and null lets the user pick through a
	 * chooser titled with title. An image makes it image/png with the link in EXTRA_STREAM, and
	 * otherwise it is text/plain.
	 */
	private static void send(Context context, String pkg, String title, String text, Uri image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (image != null) {
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, image);
			// The grant lets the receiving app open the content link without holding a permission
			// of its own.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			intent.setType("text/plain");
		}
		// start stays the plain intent when a package is targeted and becomes the chooser
		// otherwise; later flags go on whichever is started.
		Intent start = intent;
		if (pkg != null) {
			intent.setPackage(pkg);
		} else {
			start = Intent.createChooser(intent, title);
		}
		// A context that is not an Activity has no task to start into, so the started intent gets
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(start);
		} catch (android.content.ActivityNotFoundException e) {
			// The failure is swallowed, so callers never learn that nothing was shared; pkg is
			// logged as null for a chooser.
			Logg.e("share: no app " + pkg, e);
		}
	}

	/**
	 * For title "T", content "C" and topicId 42 the text is "T\nC\n" followed by
	 * Fenlelin_Share_Topic and "42".
	 */
	private static String topicText(String title, String content, long topicId) {
		return title + "\n" + content + "\n" + WebUrls.Fenlelin_Share_Topic + topicId;
	}

	/**
	 * playerId 5 gives Fenlelin_Share_Shipan_Game + "5"; playerId 0 or below falls to
	 * Fenlelin_Share_Shipan_Game_New + gameId, e.g. gameId 7 gives ...New + "7".
	 */
	private static String gameText(String title, String content, long playerId, long gameId) {
		return title + "\n" + content + "\n" + (playerId > 0 ? WebUrls.Fenlelin_Share_Shipan_Game + playerId
				: WebUrls.Fenlelin_Share_Shipan_Game_New + gameId);
	}

	/**
	 * Takes no id, so a group's shared link is the package page that showShareApp also sends.
	 */
	private static String groupText(String title, String content) {
		return title + "\n" + content + "\n" + WebUrls.Fenlelin_Share_Package;
	}

	/**
	 * Each share* method differs only in the package and the text builder it passes. The TimeLine
	 * and Friend pairs send identical intents, as do the QQFriend and QQZone pairs.
	 */
	public static void shareTopicWeixinTimeLine(Context c, String title, String content, long topicId, boolean isTopic) {
		send(c, WEIXIN, title, topicText(title, content, topicId), null);
	}

	public static void shareTopicWeixinFriend(Context c, String title, String content, long topicId, boolean isTopic) {
		send(c, WEIXIN, title, topicText(title, content, topicId), null);
	}

	public static void shareTopicSina(Context c, String title, String content, long topicId, boolean isTopic) {
		send(c, SINA, title, topicText(title, content, topicId), null);
	}

	public static void shareTopicQQFriend(Context c, String title, String content, long topicId, boolean isTopic) {
		send(c, QQ, title, topicText(title, content, topicId), null);
	}

	public static void shareTopicQQZone(Context c, String title, String content, long topicId, boolean isTopic) {
		send(c, QQ, title, topicText(title, content, topicId), null);
	}

	/**
	 * groupText ignores topicId, so every group share carries the same link.
	 */
	public static void shareGroupWeixinTimeLine(Context c, String title, String content, long topicId, boolean isTopic) {
		send(c, WEIXIN, title, groupText(title, content), null);
	}

	public static void shareGroupWeixinFriend(Context c, String title, String content, long topicId, boolean isTopic) {
		send(c, WEIXIN, title, groupText(title, content), null);
	}

	public static void shareGroupSina(Context c, String title, String content, long topicId, boolean isTopic) {
		send(c, SINA, title, groupText(title, content), null);
	}

	public static void shareGroupQQFriend(Context c, String title, String content, long topicId, boolean isTopic) {
		send(c, QQ, title, groupText(title, content), null);
	}

	public static void shareGroupQQZone(Context c, String title, String content, long topicId, boolean isTopic) {
		send(c, QQ, title, groupText(title, content), null);
	}

	/**
	 * gameStepId enters neither the text nor the intent.
	 */
	public static void shareShipanGameWeixinTimeLine(Context c, String title, String content, long playerId,
			long gameId, long gameStepId) {
		send(c, WEIXIN, title, gameText(title, content, playerId, gameId), null);
	}

	public static void shareShipanGameWeixinFriend(Context c, String title, String content, long playerId,
			long gameId, long gameStepId) {
		send(c, WEIXIN, title, gameText(title, content, playerId, gameId), null);
	}

	public static void shareShipanGameSina(Context c, String title, String content, long playerId, long gameId,
			long gameStepId) {
		send(c, SINA, title, gameText(title, content, playerId, gameId), null);
	}

	public static void shareShipanGameQQFriend(Context c, String title, String content, long playerId, long gameId,
			long gameStepId) {
		send(c, QQ, title, gameText(title, content, playerId, gameId), null);
	}

	public static void shareShipanGameQQZone(Context c, String title, String content, long playerId, long gameId,
			long gameStepId) {
		send(c, QQ, title, gameText(title, content, playerId, gameId), null);
	}
}
