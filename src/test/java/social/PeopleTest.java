/*
 * Four tests on S_UserHomeActivity, each opened with an S_BarPojo whose stockUserId names the
 * page's user. The first follows the user, opens the fans list and sends a friend request; then,
 * signed in as that user, it agrees in FriendRequestListActivity. The others check the posts and
 * moments tabs, a failed profile request, and that a second home page leaves the first page's
 * moments in place. tab finds a tab fragment's RecyclerView once it holds a given count, then lays
 * it out at 480x800 so that text can read a row's view holder.
 */
package social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.FriendRequestListActivity;
import com.fenlelin.android.activity.update.S_FollowerListActivity;
import com.fenlelin.android.activity.update.S_UserHomeActivity;
import com.fenlelin.android.fragment.update.S_UserHomeFragment01;
import com.fenlelin.android.fragment.update.S_UserHomeFragment04;
import com.fenlelin.android.pojo.update.S_BarPojo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppApiServer;
import standin.AppApiStore;

/** A user's home page: follow, see the fans list, ask for friendship; the other user agrees; the user's posts and moments. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	@Test
	public void followAndBefriend() throws Exception {
		AppApiStore store = Ui.server().store();
		JSONObject me = store.addUser("13900000050", "secret", "散户老王", "INVESTOR");
		me.put("avatar", "user/wang.jpg"); // a friend request needs an avatar of one's own
		JSONObject star = store.addUser("13900000051", "secret", "趋势牛人", "INVESTOR");
		Ui.signIn(me);
		long starId = star.getLong("userId");
		S_BarPojo bar = new S_BarPojo();
		bar.stockUserId = starId;
		bar.name = "趋势牛人";
		S_UserHomeActivity home = Ui.open(S_UserHomeActivity.class, new Intent().putExtra("bar", bar));
		// endsWith allows text ahead of the name in displayName.
		Ui.until(() -> Ui.text(home, R.id.displayName).endsWith("趋势牛人"));
		assertEquals("0", Ui.text(home, R.id.fansCount));
		Ui.click(home, R.id.hasFollowed);
		// The fans count goes from 0 to 1 after the follow, and the store must hold one follows
		// row pointing at the star.
		Ui.until(() -> "1".equals(Ui.text(home, R.id.fansCount)));
		assertEquals(1, store.findAll("follows", "followUserId", starId).size());
		assertEquals("取消关注", Ui.text(home, R.id.hasFollowed));

		// the fans list shows me
		Ui.click(home, R.id.layout02);
		S_FollowerListActivity fans = Ui.follow(home, S_FollowerListActivity.class);
		Ui.until(() -> TopicTest.rows(fans) == 1);

		// a friend request, then the other user agrees in the friend-request list
		Ui.click(home, R.id.isFriend);
		// The request is stored with the requested user as its friendId.
		Ui.until(() -> store.findAll("friendRequests", "friendId", starId).size() == 1);
		Ui.signIn(star);
		FriendRequestListActivity requests = Ui.open(FriendRequestListActivity.class, new Intent());
		ListView list = (ListView) requests.findViewById(R.id.list_user);
		Ui.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("散户老王", ((android.widget.TextView) row.findViewById(R.id.txt_name)).getText().toString());
		row.findViewById(R.id.btn_agree).performClick();
		// Agreeing must add a contacts row for the star and remove the pending request.
		Ui.until(() -> store.findAll("contacts", "userId", starId).size() == 1);
		assertTrue(store.findAll("friendRequests", "friendId", starId).isEmpty());
	}

	@Test
	public void momentsTabListsTheUsersMoments() throws Exception {
		AppApiStore store = Ui.server().store();
		JSONObject me = store.addUser("13900000052", "secret", "散户小李", "INVESTOR");
		JSONObject star = store.addUser("13900000053", "secret", "价值发现者", "INVESTOR");
		for (String said : new String[] { "今天加仓银行股", "白酒先减一半" }) {
			store.table("moments").add(new JSONObject().put("momentId", store.nextId()).put("senderId", star.getLong("userId"))
					.put("momentType", 1).put("momentDetail", said).put("momentTime", "2026-11-20 10:00:00"));
		}
		Ui.signIn(me);
		S_BarPojo bar = new S_BarPojo();
		bar.stockUserId = star.getLong("userId");
		S_UserHomeActivity home = Ui.open(S_UserHomeActivity.class, new Intent().putExtra("bar", bar));
		ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
		Ui.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
		// the posts tab heads its list with the number of posts
		RecyclerView posts = tab(home, S_UserHomeFragment01.class, 3);
		assertEquals("共2条帖子", text(posts, 0, R.id.title));
		pager.setCurrentItem(pager.getAdapter().getCount() - 1); // 动态
		// The moments tab must hold 2 rows, and row 0 must end with the second seeded moment's
		// text.
		RecyclerView moments = tab(home, S_UserHomeFragment04.class, 2);
		assertTrue(text(moments, 0, R.id.commentDetail).endsWith("白酒先减一半"));
	}

	@Test
	public void watchListEntryWithoutTheProfileOpensNothing() throws Exception {
		AppApiStore store = Ui.server().store();
		JSONObject me = store.addUser("13900000054", "secret", "散户小赵", "INVESTOR");
		JSONObject star = store.addUser("13900000055", "secret", "稳健投资", "INVESTOR");
		Ui.signIn(me);
		S_BarPojo bar = new S_BarPojo();
		bar.stockUserId = star.getLong("userId");
		// With the server stopped the profile request fails; the finally block restarts it even
		// when an assertion throws.
		AppApiServer.stop(); // the profile request fails
		try {
			S_UserHomeActivity home = Ui.open(S_UserHomeActivity.class, new Intent().putExtra("bar", bar));
			Ui.settle();
			Ui.click(home, R.id.layout03); // without the profile nothing opens
			assertNull(Ui.started(home));
		} finally {
			AppApiServer.start();
		}
	}

	@Test
	public void aSecondHomePageLeavesTheFirstPagesMoments() throws Exception {
		AppApiStore store = Ui.server().store();
		JSONObject me = store.addUser("13900000054", "secret", "散户小赵", "INVESTOR");
		JSONObject[] stars = { store.addUser("13900000055", "secret", "老周", "INVESTOR"),
				store.addUser("13900000056", "secret", "老吴", "INVESTOR") };
		S_UserHomeActivity[] homes = new S_UserHomeActivity[2];
		Ui.signIn(me);
		// Each star gets one moment and their own home page, and both pages stay open.
		for (int i = 0; i < 2; i++) {
			store.table("moments").add(new JSONObject().put("momentId", store.nextId()).put("senderId", stars[i].getLong("userId"))
					.put("momentType", 1).put("momentDetail", "说话的是" + i).put("momentTime", "2026-11-20 10:00:00"));
			S_BarPojo bar = new S_BarPojo();
			bar.stockUserId = stars[i].getLong("userId");
			homes[i] = Ui.open(S_UserHomeActivity.class, new Intent().putExtra("bar", bar));
			ViewPager pager = (ViewPager) homes[i].findViewById(R.id.view_pager);
			Ui.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
		}
		ViewPager first = (ViewPager) homes[0].findViewById(R.id.view_pager);
		first.setCurrentItem(first.getAdapter().getCount() - 1); // 动态
		// The first page's moments tab must still show its own user's moment, 说话的是0, not the
		// second page's.
		assertTrue(text(tab(homes[0], S_UserHomeFragment04.class, 1), 0, R.id.commentDetail).endsWith("说话的是0"));
	}

	/** The list of the home page's tab once it holds n rows, laid out as on a phone. */
	static RecyclerView tab(S_UserHomeActivity home, Class<? extends Fragment> tab, int n) {
		// A one-element array lets the lambda hand the found RecyclerView out, since a lambda
		// captures only effectively final locals.
		RecyclerView[] list = new RecyclerView[1];
		Ui.until(() -> {
			// The first fragment of the class that has a view decides the result; any later
			// fragment of the same class is never checked.
			for (Fragment f : home.getSupportFragmentManager().getFragments()) {
				if (tab.isInstance(f) && f.getView() != null) {
					list[0] = TopicTest.recycler(f.getView());
					return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == n;
				}
			}
			return false;
		});
		// Measuring and laying out at 480x800 binds view holders for the visible rows, without
		// which findViewHolderForAdapterPosition has nothing to return.
		list[0].measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list[0].layout(0, 0, 480, 800);
		return list[0];
	}

	static String text(RecyclerView list, int row, int id) {
		// Only rows bound during layout have a holder; a row beyond the 800-pixel height gives
		// null and a NullPointerException here.
		return ((android.widget.TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
	}
}
