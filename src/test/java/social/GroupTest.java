package social;

import android.content.Intent;

import com.fenlelin.android.activity.GroupSettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppApiStore;

/** J10: a group's settings screen: members come from the stand-in, and a new group name is saved. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

	@Test
	public void renameGroup() throws Exception {
		AppApiStore store = Ui.server().store();
		JSONObject me = store.addUser("13900000100", "secret", "群主", "INVESTOR");
		JSONObject mate = store.addUser("13900000101", "secret", "群友", "INVESTOR");
		long groupId = store.nextId();
		store.table("groups").add(new JSONObject().put("groupId", groupId).put("groupOfLordId", me.getLong("userId"))
				.put("groupDisplayName", "老群名").put("groupCategory", "GROUP"));
		store.table("groupMembers").add(new JSONObject().put("groupId", groupId).put("userId", me.getLong("userId")));
		store.table("groupMembers").add(new JSONObject().put("groupId", groupId).put("userId", mate.getLong("userId")));
		Ui.signIn(me);
		GroupSettingActivity settings = Ui.open(GroupSettingActivity.class, new Intent().putExtra("groupId", groupId));
		Ui.until(() -> Ui.sent("MobileGetGroupMemberList") > 0);
		// the name editor hands the new name back
		settings.sendBroadcast(new Intent("action_update_user_group_display_name").putExtra("data01", "价值投资群"));
		JSONObject g = store.find("groups", "groupId", groupId);
		Ui.until(() -> "价值投资群".equals(g.optString("groupDisplayName")));
	}
}
