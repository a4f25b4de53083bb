/*
 * Seeds two mutual friends and runs the contacts sync so that ContactsManager holds both. It then
 * goes from a one-to-one chat's settings to the group picker, makes a group with the second friend
 * and sends a message in it. The server side is checked twice: no group request goes out while
 * nobody is picked, and the new group then has three members. The last check reads the group
 * chat's own lists for the sent text.
 */
package social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.GroupAddFriendActivity;
import com.fenlelin.android.activity.UserChatSettingActivity;
import com.fenlelin.android.activity.update.S_ChatActivity;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.sqlite.ContactsManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.AppApiStore;

/** From a friend's chat settings, make a group with a second friend, then chat in the group. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneShadow.class)
public class GroupChatTest {

	@Test
	public void makeGroupAndChat() throws Exception {
		AppApiStore store = Ui.server().store();
		JSONObject me = store.addUser("13900000130", "secret", "阿明", "INVESTOR");
		JSONObject a = store.addUser("13900000131", "secret", "阿华", "INVESTOR");
		JSONObject b = store.addUser("13900000132", "secret", "阿强", "INVESTOR");
		long meId = me.getLong("userId"), aId = a.getLong("userId"), bId = b.getLong("userId");
		// Each friend gets a contacts row in both directions.
		for (long f : new long[] { aId, bId }) {
			store.table("contacts").add(new JSONObject().put("userId", meId).put("friendId", f));
			store.table("contacts").add(new JSONObject().put("userId", f).put("friendId", meId));
		}
		Ui.signIn(me);
		ContactsUtil.updateContacts(null); // the contacts sync a login runs
		// Both friends must be in the local contact list before the settings grid and the picker
		// can list them.
		Ui.until(() -> ContactsManager.getUserList() != null && ContactsManager.getUserList().size() == 2);

		// A bare S_ChatListPojo carrying only id, category and name is the pojo extra that opens
		// the one-to-one chat with a.
		S_ChatListPojo chat = new S_ChatListPojo();
		chat.friendId = aId;
		chat.category = "INVESTOR";
		chat.displayName = "阿华";
		S_ChatActivity oneToOne = Ui.open(S_ChatActivity.class, new Intent().putExtra("pojo", chat));
		Ui.click(oneToOne, R.id.img_setting_menu);
		UserChatSettingActivity settings = Ui.follow(oneToOne, UserChatSettingActivity.class);
		android.widget.GridView grid = (android.widget.GridView) settings.findViewById(R.id.grid_view_people);
		// The grid must hold two cells; the one at position 1 is the + clicked next.
		Ui.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 1, 1); // "+": a group with this friend
		GroupAddFriendActivity pick = Ui.follow(settings, GroupAddFriendActivity.class);
		ListView list = (ListView) pick.findViewById(R.id.list_view);
		Ui.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		Ui.click(pick, R.id.add_group);
		Ui.settle();
		assertEquals(0, Ui.sent("MobileEstablishGroup")); // nobody chosen yet
		// The picker's rows are taken to follow ContactsManager's order, so b's row is 0 when b
		// comes first there and 1 otherwise.
		int row = ContactsManager.getUserList().get(0).contactsId == bId ? 0 : 1;
		list.performItemClick(null, row, row);
		Ui.click(pick, R.id.add_group);
		S_ChatActivity group = Ui.follow(pick, S_ChatActivity.class);
		// No group was seeded in this test, so the first groups row is taken as the one just made.
		JSONObject g = store.table("groups").get(0);
		long groupId = g.getLong("groupId");
		// Three members: the creator plus friends a and b.
		assertEquals(3, store.findAll("groupMembers", "groupId", groupId).size());

		Ui.type(group, R.id.edt_content, "大家好");
		Ui.click(group, R.id.btn_send);
		// A group message is stored with the group's id as its receiverId.
		Ui.until(() -> store.findAll("messages", "receiverId", groupId).size() == 1);
		JSONObject m = store.findAll("messages", "receiverId", groupId).get(0);
		assertEquals(meId, m.getLong("senderId"));
		assertEquals("大家好", m.getString("content"));
		// The sent text may show in either list, so both are checked.
		Ui.until(() -> shows((ListView) group.findViewById(R.id.listChatBot), "大家好")
				|| shows((ListView) group.findViewById(R.id.listChatTop), "大家好"));
	}

	/** Whether a row of the chat list shows the text. */
	static boolean shows(ListView list, String text) {
		// Each row view is built afresh from the adapter; a null adapter ends the loop with false.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			android.view.View t = row.findViewById(R.id.txt_content);
			// The instanceof check skips rows whose txt_content is missing or not a TextView.
			if (t instanceof android.widget.TextView && text.equals(((android.widget.TextView) t).getText().toString())) {
				return true;
			}
		}
		return false;
	}
}
