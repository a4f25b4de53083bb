/*
 * Robolectric tests that seed users and groups into the in-process API store, sign the owner in,
 * and open the group settings screen with the group's id as the "groupId" extra. The group helper
 * stores a group row and its membership rows and returns the stored object itself, so a rename
 * made through the screens can be checked by reading that object. One test renames a group and
 * then opens its members page. The others check that the chat history row can be clicked before
 * the group info has loaded, and that a member whose id is beyond int range still shows in the
 * settings grid.
 */
package social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.EditTextActivity;
import com.fenlelin.android.activity.GroupOnLinePeopleActivity;
import com.fenlelin.android.activity.GroupSettingActivity;
import com.fenlelin.android.activity.update.S_ChatHistoryListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppApiStore;

/** A group's owner renames the group on its settings screen and opens its members page. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

	@Test
	public void ownerRenamesTheGroupAndSeesItsMembers() throws Exception {
		AppApiStore store = Ui.server().store();
		JSONObject me = store.addUser("13900000100", "secret", "群主", "INVESTOR");
		JSONObject mate = store.addUser("13900000101", "secret", "群友", "INVESTOR");
		// A second group of the same owner, so the last rename check can show that only the group
		// whose id the screen was given changed.
		JSONObject other = group(store, me, "另一个群", me), g = group(store, me, "老群名", me, mate);
		Ui.signIn(me);
		GroupSettingActivity settings = Ui.open(GroupSettingActivity.class, new Intent().putExtra("groupId", g.getLong("groupId")));
		// The rename icon turning visible is the sign that the group info has loaded, so the name
		// is read only after it.
		Ui.until(() -> settings.findViewById(R.id.display_name_icon).getVisibility() == View.VISIBLE);
		assertEquals("老群名", Ui.text(settings, R.id.group_display_name));
		Ui.click(settings, R.id.setting_name);
		EditTextActivity edit = Ui.follow(settings, EditTextActivity.class);
		// Waiting for the old name in the editor keeps the typed text from being overwritten when
		// the editor fills itself in.
		Ui.until(() -> "老群名".equals(Ui.text(edit, R.id.edt_content)));
		Ui.type(edit, R.id.edt_content, "价值投资群");
		Ui.click(edit, R.id.layout_nav_right);
		// g is the same object held in the store's groups table, so the server-side rename shows
		// in it without a fetch.
		Ui.until(() -> "价值投资群".equals(g.optString("groupDisplayName")));
		assertEquals("价值投资群", Ui.text(settings, R.id.group_display_name));
		assertEquals("另一个群", other.optString("groupDisplayName"));

		Ui.click(settings, R.id.people_count_layout);
		GroupOnLinePeopleActivity people = Ui.follow(settings, GroupOnLinePeopleActivity.class);
		GridView grid = (GridView) people.findViewById(R.id.grid_view_people);
		// g has two members, the owner and then mate, and the grid is expected to list them in
		// that order.
		Ui.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		assertEquals("群主", shown(grid, 0));
		assertEquals("群友", shown(grid, 1));
	}

	@Test
	public void chatHistoryOpensBeforeTheGroupInfoHasArrived() throws Exception {
		AppApiStore store = Ui.server().store();
		JSONObject me = store.addUser("13900000100", "secret", "群主", "INVESTOR");
		JSONObject g = group(store, me, "老群名", me);
		Ui.signIn(me);
		GroupSettingActivity settings = Ui.open(GroupSettingActivity.class, new Intent().putExtra("groupId", g.getLong("groupId")));
		View history = settings.findViewById(R.id.chat_history);
		// Polls at most 500 times with 10 ms sleeps, roughly five seconds, until the chat history
		// row has a click listener. It does not wait for the group info, so the click can land
		// while that is still loading.
		for (int i = 0; i < 500 && !history.hasOnClickListeners(); i++) {
			Thread.sleep(10);
		}
		history.performClick();
		assertEquals(S_ChatHistoryListActivity.class.getName(), Ui.started(settings).getComponent().getClassName());
	}

	@Test
	public void settingsGridShowsAMemberWhoseIdIsBeyondIntRange() throws Exception {
		AppApiStore store = Ui.server().store();
		JSONObject me = store.addUser("13900000100", "secret", "群主", "INVESTOR");
		// 3000000000 is above Integer.MAX_VALUE (2147483647), so this member id only fits in a
		// long.
		JSONObject mate = store.addUser("13900000101", "secret", "群友", "INVESTOR").put("userId", 3000000000L);
		JSONObject g = group(store, me, "老群名", me, mate);
		Ui.signIn(me);
		GroupSettingActivity settings = Ui.open(GroupSettingActivity.class, new Intent().putExtra("groupId", g.getLong("groupId")));
		GridView grid = (GridView) settings.findViewById(R.id.grid_view_people);
		Ui.until(() -> grid.getAdapter() != null);
		// Cell 0 is the owner, so cell 1 must show the member with the large id.
		assertEquals("群友", shown(grid, 1));
	}

	/** The name a cell of the members grid shows. */
	private static String shown(GridView grid, int i) {
		// A null convertView makes the adapter build and bind a fresh cell, so its text can be
		// read without the grid being laid out.
		View cell = grid.getAdapter().getView(i, null, grid);
		return ((TextView) cell.findViewById(R.id.txt_username)).getText().toString();
	}

	/**
	 * Each member gets one groupMembers row, in argument order. The owner is a member only if also
	 * passed among members. Returns the stored group object, the one later reads go through.
	 */
	private static JSONObject group(AppApiStore store, JSONObject owner, String name, JSONObject... members) throws Exception {
		long id = store.nextId();
		JSONObject g = new JSONObject().put("groupId", id).put("groupOfLordId", owner.getLong("userId"))
				.put("groupDisplayName", name).put("groupCategory", "GROUP").put("joinLimit", 0);
		store.table("groups").add(g);
		for (JSONObject m : members) {
			store.table("groupMembers").add(new JSONObject().put("groupId", id).put("userId", m.getLong("userId")));
		}
		return g;
	}
}
