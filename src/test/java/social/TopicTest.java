/*
 * Robolectric tests of stock-bar topics against the in-process API store. Small view-tree helpers
 * find the first RecyclerView depth-first, click a row after laying the list out at phone size,
 * count a list's rows, and read the data last loaded into a web view. One test walks the whole
 * flow: it picks the first bar, sends with nothing typed and checks that no moment is stored, then
 * posts text with a picture, opens the topic, and comments on and likes it, checking each step
 * against the store's tables. The other test checks that a send fails with a toast when the upload
 * token cannot be fetched because the server is stopped.
 */
package social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_StockBarListActivity;
import com.fenlelin.android.activity.update.S_TopicAddActivity;
import com.fenlelin.android.activity.update.S_TopicInfoActivity;
import com.fenlelin.android.activity.update.S_TopicListHeadersActivity;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AppApiServer;
import standin.AppApiStore;

/** Stock-bar topics: pick a bar, post a topic with a picture, open it, comment and like. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

	/** The first RecyclerView in the screen's view tree. */
	static RecyclerView recycler(View v) {
		// Pre-order depth-first search that returns null when the tree holds no RecyclerView.
		if (v instanceof RecyclerView) {
			return (RecyclerView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** Clicks row i of the screen's list, laid out as on a phone. */
	static void clickRow(Activity a, int i) {
		RecyclerView list = recycler(a.getWindow().getDecorView());
		// A RecyclerView only creates view holders during layout. Without this measure and layout
		// at 480 by 800, findViewHolderForAdapterPosition would find no holder for row i.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		list.findViewHolderForAdapterPosition(i).itemView.performClick();
	}

	/** The page the screen's web view loaded ("" when there is none yet). */
	static String body(View v) {
		if (v instanceof android.webkit.WebView) {
			org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL d = shadowOf((android.webkit.WebView) v)
					.getLastLoadDataWithBaseURL();
			// When nothing has been loaded yet this gives "" rather than null, which the callers'
			// contains and isEmpty checks rely on.
			return d == null ? "" : d.data;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String s = body(((ViewGroup) v).getChildAt(i));
				// An empty result means nothing was found under that child, so the search moves
				// on. A web view that loaded empty data therefore counts as none.
				if (!s.isEmpty()) {
					return s;
				}
			}
		}
		return "";
	}

	static int rows(Activity a) {
		RecyclerView list = recycler(a.getWindow().getDecorView());
		// A list with no adapter yet counts as zero rows, so rows can be polled before any data
		// arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
	}

	@Test
	public void postCommentAndLike() throws Exception {
		AppApiStore store = Ui.server().store();
		JSONObject u = store.addUser("13900000040", "secret", "股友甲", "INVESTOR");
		Ui.signIn(u);
		S_StockBarListActivity bars = Ui.open(S_StockBarListActivity.class, new Intent());
		Ui.until(() -> rows(bars) > 0);
		clickRow(bars, 0);
		S_TopicListHeadersActivity list = Ui.follow(bars, S_TopicListHeadersActivity.class);
		// The add button only turns visible some time after the list opens, so the test waits for
		// it.
		Ui.until(() -> list.findViewById(R.id.addTopic).getVisibility() == View.VISIBLE);
		Ui.click(list, R.id.addTopic);
		S_TopicAddActivity add = Ui.follow(list, S_TopicAddActivity.class);
		// A send with no text and no picture must store no moment.
		Ui.click(add, R.id.addTopic);
		Ui.settle();
		assertEquals(0, store.table("moments").size());
		// the "+" tile opens the picture picker, which answers with one photo
		File pic = File.createTempFile("topic", ".png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			// Writes a real 4x4 PNG so the picked picture exists on disk and can be uploaded.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(pic.getPath());
		clickRow(add, 0);
		Intent picker = Ui.next(add);
		// Hands the add screen the picker's result as if the picker had returned RESULT_OK with
		// this one file in "select_result".
		shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
		Ui.type(add, R.id.content, "浦发今天放量了");
		Ui.click(add, R.id.addTopic);
		Ui.until(() -> store.table("moments").size() == 1);
		JSONObject m = store.table("moments").get(0);
		assertEquals("浦发今天放量了", m.getString("momentDetail"));
		assertEquals(u.getLong("userId"), m.getLong("senderId"));
		// The moment's image key must name a file that UploadManager.storedFile finds on disk,
		// which shows the picture was uploaded.
		assertTrue(UploadManager.storedFile(m.getString("momentImage")).exists());

		// the list shows the new topic; open it
		Ui.until(() -> rows(list) == 1);
		clickRow(list, 0);
		S_TopicInfoActivity info = Ui.follow(list, S_TopicInfoActivity.class);
		// a stock-bar topic's body is shown in a web view
		Ui.until(() -> body(info.getWindow().getDecorView()).contains("浦发今天放量了"));
		// layout1 opens the comment bar dialogVew, which must be visible before its text is set.
		Ui.click(info, R.id.layout1);
		View dialog = info.findViewById(R.id.dialogVew);
		assertEquals(View.VISIBLE, dialog.getVisibility());
		// the comment bar: its text field, then its send button
		((android.widget.EditText) ((ViewGroup) dialog).getChildAt(0)).setText("跟一个");
		((ViewGroup) dialog).getChildAt(1).performClick();
		Ui.until(() -> store.table("comments").size() == 1);
		assertEquals("跟一个", store.table("comments").get(0).getString("commentDetail"));
		// The comment count label must update to 1 once the comment is stored.
		Ui.until(() -> "1".equals(Ui.text(info, R.id.commentCount)));
		// layout2 is the like button, and exactly one praise row is expected.
		Ui.click(info, R.id.layout2);
		Ui.until(() -> store.table("praises").size() == 1);
	}

	@Test
	public void aPictureWhoseUploadTokenCannotBeFetchedFailsTheSend() throws Exception {
		Ui.signIn(Ui.server().store().addUser("13900000041", "secret", "股友乙", "INVESTOR"));
		// Opens the add screen directly with a bar that has only its symbol set, skipping the bar
		// list.
		S_BarPojo bar = new S_BarPojo();
		bar.symbol = "sh600000";
		S_TopicAddActivity add = Ui.open(S_TopicAddActivity.class, new Intent().putExtra("bar", bar));
		File pic = File.createTempFile("topic", ".png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(pic.getPath());
		clickRow(add, 0);
		shadowOf(add).receiveResult(Ui.next(add), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
		Ui.type(add, R.id.content, "浦发今天放量了");
		// no upload token is kept yet, and the network is gone when the send asks for one
		ConfigurationWu.getInstance(add).setQiNiuToken(null, 3);
		// Stopping the server makes the token request fail. The finally block restarts it so it is
		// running again for the tests that follow.
		AppApiServer.stop();
		try {
			Ui.click(add, R.id.addTopic);
			// The failure is shown as a custom toast whose simplehud_message view holds the text.
			Ui.until(() -> ShadowToast.showedCustomToast("发送失败，请重试!", R.id.simplehud_message));
		} finally {
			AppApiServer.start();
		}
	}
}
