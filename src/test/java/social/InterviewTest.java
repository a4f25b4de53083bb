/*
 * Seeds a moment and an interview that points at it through momentId, with one guest entry in
 * interviewConfigs. It then opens the interview list, the one interview's page, and posts a
 * comment from the page's input bar. The comment is checked in the store by the moment's id, and
 * the page's comment count must then read 1.
 */
package social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_InterViewInfoActivity;
import com.fenlelin.android.activity.update.S_InterViewListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppApiStore;

/** The interview list, an interview's page, and a comment under it. */
@RunWith(RobolectricTestRunner.class)
public class InterviewTest {

	@Test
	public void readAndComment() throws Exception {
		AppApiStore store = Ui.server().store();
		JSONObject me = store.addUser("13900000070", "secret", "听众", "INVESTOR");
		JSONObject guest = store.addUser("13900000071", "secret", "基金经理张", "MASTER");
		long topicId = store.nextId();
		store.table("moments").add(new JSONObject().put("momentId", topicId).put("senderId", guest.getLong("userId"))
				.put("momentType", 9).put("momentDetail", "后市展望").put("momentTime", "2026-12-14 09:00:00"));
		// The interview's momentId ties it to the moment above; the check on comments below
		// expects the comment to be filed under that id.
		store.table("interviews").add(new JSONObject().put("interviewId", store.nextId()).put("momentId", topicId)
				.put("userId", guest.getLong("userId")).put("topic", "后市展望").put("summary", "聊聊明年的行情")
				.put("groupDisplayName", "牛人说股").put("startTime", "2026-12-14 09:00:00").put("status", 2)
				.put("interviewConfigs", new JSONArray().put(new JSONObject().put("interviewUserId", guest.getLong("userId"))
						.put("interviewDisplayName", "基金经理张").put("interviewUserType", 1))));
		Ui.signIn(me);
		S_InterViewListActivity list = Ui.open(S_InterViewListActivity.class, new Intent());
		Ui.until(() -> TopicTest.rows(list) == 1);
		TopicTest.clickRow(list, 0);
		S_InterViewInfoActivity info = Ui.follow(list, S_InterViewInfoActivity.class);
		// The page counts as loaded once infos shows the interview's summary.
		Ui.until(() -> "聊聊明年的行情".equals(Ui.text(info, R.id.infos)));
		Ui.click(info, R.id.layout1);
		// The bar's first child is taken as the text field and its second as the send button, so
		// the test depends on that child order.
		ViewGroup bar = (ViewGroup) info.findViewById(R.id.dialogVew);
		assertEquals(View.VISIBLE, bar.getVisibility());
		((android.widget.EditText) bar.getChildAt(0)).setText("请问看好哪个板块?");
		bar.getChildAt(1).performClick();
		Ui.until(() -> store.findAll("comments", "momentId", topicId).size() == 1);
		// The count on the page must follow the stored comment, going from none to 1.
		Ui.until(() -> "1".equals(Ui.text(info, R.id.commentCount)));
	}
}
