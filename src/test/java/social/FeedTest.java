/*
 * Seeds a follow from the signed-in user to a second user who has one moment. It then hosts
 * S_HomeFragment03 in a bare FragmentActivity and clicks the fragment's menu. The feed screen that
 * opens must list exactly that moment.
 */
package social;


import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_TopicListHeadersActivity;
import com.fenlelin.android.fragment.update.S_HomeFragment03;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AppApiStore;

/** The circle tab's friends' feed shows the topics of whom the user follows. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	@Test
	public void friendsCircle() throws Exception {
		AppApiStore store = Ui.server().store();
		JSONObject me = store.addUser("13900000090", "secret", "看客", "INVESTOR");
		JSONObject star = store.addUser("13900000091", "secret", "价值派", "INVESTOR");
		store.table("follows").add(new JSONObject().put("userId", me.getLong("userId")).put("followUserId", star.getLong("userId")));
		store.table("moments").add(new JSONObject().put("momentId", store.nextId()).put("senderId", star.getLong("userId"))
				.put("momentType", 1).put("showType", 1).put("momentDetail", "今天加仓银行").put("momentTime", "2026-12-14 09:30:00"));
		Ui.signIn(me);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow runs the transaction at once, so the fragment's list view exists for the
		// findViewById on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new S_HomeFragment03()).commitNow();
		ListView menu = (ListView) host.findViewById(R.id.list);
		// No row view is passed, only the position and id, which is enough to drive the list's
		// item-click handling.
		menu.performItemClick(null, 1, 1); // row 1: 股友圈
		S_TopicListHeadersActivity feed = Ui.follow(host, S_TopicListHeadersActivity.class);
		// The single expected row is the star's seeded moment, reached through the follow row
		// above.
		Ui.until(() -> TopicTest.rows(feed) == 1);
	}
}
