/*
 * Builds a group with two members and two messages directly in the AppApiStore, signs in as its
 * owner and drives the chat screens from the contacts' group list. The flow covers making a chat
 * record, replaying it, and searching the chat by word, by member and by date. Messages reach the
 * phone's local database through the chat screen, and the test polls that database with phone()
 * before it reads the list views. List sizes go through count(), which gives -1 while a list has
 * no adapter, so a wait on a size cannot pass on a list that is not yet set up. All three searches
 * start from the same S_ChatSearchMainActivity, which stays open while each sub-search is
 * followed.
 */
package social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.ContactsActivity;
import com.fenlelin.android.activity.InterviewAgainActivity;
import com.fenlelin.android.activity.update.S_CalendarHistoryActivity;
import com.fenlelin.android.activity.update.S_ChatActivity;
import com.fenlelin.android.activity.update.S_ChatHistoryMessageActivity;
import com.fenlelin.android.activity.update.S_ChatHistoryListActivity;
import com.fenlelin.android.activity.update.S_ChatHistorySearchLikeActivity;
import com.fenlelin.android.activity.update.S_ChatMakeHistoryActivity;
import com.fenlelin.android.activity.update.S_ChatMakeHistoryEditActivity;
import com.fenlelin.android.activity.update.S_ChatSearchMainActivity;
import com.fenlelin.android.activity.update.S_ChatSearchUserActivity;
import com.fenlelin.android.activity.update.S_ChatHistoryListByUserActivity;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.pojo.update.S_ChatMsgPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.update.S_DatabaseUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.AppApiStore;

/**
 * The group owner opens the group from the contacts, makes a chat record of its messages, finds it listed, replays it and
 * searches the chat by word, by member and by date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneShadow.class)
public class ChatHistoryTest {

	/**
	 * Returning -1 for a list with no adapter keeps it apart from a list that has an adapter but
	 * no rows.
	 */
	static int count(ListView l) {
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount();
	}

	@Test
	public void makeRecordAndSearch() throws Exception {
		AppApiStore store = Ui.server().store();
		JSONObject me = store.addUser("13900000140", "secret", "群主老钱", "INVESTOR");
		JSONObject mate = store.addUser("13900000141", "secret", "小孙", "INVESTOR");
		long meId = me.getLong("userId"), mateId = mate.getLong("userId"), groupId = store.nextId();
		// The group, its two member rows and then its messages are written straight into the
		// store's tables; no screen is involved in creating them.
		store.table("groups").add(new JSONObject().put("groupId", groupId).put("groupOfLordId", meId)
				.put("groupDisplayName", "白酒群").put("groupCategory", "GROUP"));
		store.table("groupMembers").add(new JSONObject().put("groupId", groupId).put("userId", meId));
		store.table("groupMembers").add(new JSONObject().put("groupId", groupId).put("userId", mateId));
		// Messages are dated a minute back and one millisecond apart, so the second has the later
		// timestamp. Their sendTime is today at 09:00:00 and 09:01:00, which places both on
		// today's calendar day; the "09:0" + i form holds only for fewer than ten messages.
		long t = System.currentTimeMillis() - 60000;
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		String[] said = { "茅台破位了", "加仓还是减仓" };
		for (int i = 0; i < said.length; i++) {
			store.table("messages").add(new JSONObject().put("msgId", store.nextId()).put("timestamp", t + i).put("type", 4)
					.put("senderId", mateId).put("receiverId", groupId).put("content", said[i]).put("contentType", 0)
					.put("sendTime", today + " 09:0" + i + ":00"));
		}
		Ui.signIn(me);
		ContactsUtil.updateContacts(null); // the contacts sync a login runs
		// After the sync the wait asks for exactly one contact entry.
		Ui.until(() -> ContactsManager.getUserList() != null && ContactsManager.getUserList().size() == 1);

		// the groups list (contacts, "group") opens the group chat; its messages come onto the phone
		ContactsActivity groups = Ui.open(ContactsActivity.class, new Intent().putExtra("category", "group"));
		ListView groupList = (ListView) groups.findViewById(R.id.list_user);
		Ui.until(() -> count(groupList) == 1);
		groupList.performItemClick(null, 0, 0);
		S_ChatActivity chat = Ui.follow(groups, S_ChatActivity.class);
		// The chat screen fetches the group's messages into the local database, and two rows there
		// mean both have arrived.
		Ui.until(() -> phone(chat, groupId).size() == 2);

		// the owner long-presses a message: "make a chat record" opens the record maker
		ListView bot = (ListView) chat.findViewById(R.id.listChatBot), top = (ListView) chat.findViewById(R.id.listChatTop);
		Ui.until(() -> count(bot) >= 2 || count(top) >= 2);
		// The messages may land in either of the two lists, so whichever one has two rows is used.
		ListView msgs = count(bot) >= 2 ? bot : top;
		// The last row's content is long-pressed to raise the message menu as a popup.
		View row = msgs.getAdapter().getView(count(msgs) - 1, null, msgs);
		row.findViewById(R.id.txt_content).performLongClick();
		// The menu is the content of the latest popup window that the application shadow recorded.
		View menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("制作聊天记录", ((TextView) menu.findViewById(R.id.chat_cancel_menu)).getText().toString());
		assertEquals("复制", ((TextView) menu.findViewById(R.id.chat_copy_menu)).getText().toString());
		// The item with id chat_cancel_menu carries the record label checked above and opens
		// S_ChatMakeHistoryActivity.
		menu.findViewById(R.id.chat_cancel_menu).performClick();
		S_ChatMakeHistoryActivity make = Ui.follow(chat, S_ChatMakeHistoryActivity.class);
		ListView pick = (ListView) make.findViewById(R.id.list);
		Ui.click(make, R.id.btn_next);
		// With no message ticked, next sends no record request; the count is absolute, so nothing
		// earlier in this test may have sent that request.
		assertEquals(0, Ui.sent("MobileGenGroupChatRecords")); // nothing ticked
		// Each row's btn is clicked on a freshly made view for positions 0 and 1, ticking both
		// messages.
		pick.getAdapter().getView(0, null, pick).findViewById(R.id.btn).performClick();
		pick.getAdapter().getView(1, null, pick).findViewById(R.id.btn).performClick();
		Ui.click(make, R.id.btn_next);
		S_ChatMakeHistoryEditActivity edit = Ui.follow(make, S_ChatMakeHistoryEditActivity.class);
		Ui.click(edit, R.id.layout_save);
		Ui.settle();
		// Saving without a topic sends nothing either.
		assertEquals(0, Ui.sent("MobileGenGroupChatRecords")); // no topic
		Ui.type(edit, R.id.edt_input, "茅台讨论");
		Ui.click(edit, R.id.layout_save);
		S_ChatHistoryListActivity records = Ui.follow(edit, S_ChatHistoryListActivity.class);
		// The store's record for the group holds the two ticked messages.
		JSONObject rec = store.find("chatRecords", "groupId", groupId);
		assertEquals(2, rec.getJSONArray("messages").length());
		ListView recList = (ListView) records.findViewById(R.id.list);
		Ui.until(() -> count(recList) == 1);
		View recRow = recList.getAdapter().getView(0, null, recList);
		assertEquals("茅台讨论", ((TextView) recRow.findViewById(R.id.title)).getText().toString());
		recList.performItemClick(null, 0, 0); // the record replays its messages
		InterviewAgainActivity replay = Ui.follow(records, InterviewAgainActivity.class);
		// The replay may spread its two messages across its top and bottom lists, so their counts
		// are summed.
		Ui.until(() -> count((ListView) replay.findViewById(R.id.list_chat_top)) + count((ListView) replay.findViewById(R.id.list_chat_bot)) == 2);

		// search the group's chat for a word
		Ui.click(records, R.id.searchLayout);
		S_ChatSearchMainActivity search = Ui.follow(records, S_ChatSearchMainActivity.class);
		Ui.click(search, R.id.searchLayout);
		S_ChatHistorySearchLikeActivity like = Ui.follow(search, S_ChatHistorySearchLikeActivity.class);
		Ui.type(like, R.id.filter_edit, "茅台");
		ListView found = (ListView) like.findViewById(R.id.list);
		// Typing the word filters at once, and only the first message contains it.
		assertEquals(1, count(found));
		assertEquals("茅台破位了", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.txt_content)).getText().toString());

		// by member: the group's members are listed; the mate's row opens the messages the mate sent
		Ui.click(search, R.id.item1);
		S_ChatSearchUserActivity members = Ui.follow(search, S_ChatSearchUserActivity.class);
		ListView memberList = (ListView) members.findViewById(R.id.country_lvcountry);
		Ui.until(() -> count(memberList) == 2);
		for (int i = 0; i < count(memberList); i++) {
			// Member rows are UserPojo items; only the mate's row is clicked, matched on
			// contactsId.
			if (((UserPojo) memberList.getAdapter().getItem(i)).contactsId == mateId) {
				memberList.getAdapter().getView(i, null, memberList).findViewById(R.id.contectLayout).performClick();
			}
		}
		S_ChatHistoryListByUserActivity byMate = Ui.follow(members, S_ChatHistoryListByUserActivity.class);
		// Both messages were sent by the mate, so both are listed.
		assertEquals(2, count((ListView) byMate.findViewById(R.id.list)));

		// by date: today is marked in the calendar and opens the day's messages
		Ui.click(search, R.id.item2);
		S_CalendarHistoryActivity calendar = Ui.follow(search, S_CalendarHistoryActivity.class);
		android.support.v7.widget.RecyclerView months = (android.support.v7.widget.RecyclerView) calendar.findViewById(R.id.calendar_view);
		// A month holder of view type 0 is created and bound to the last position outside any
		// layout, so its day cells can be searched.
		android.support.v7.widget.RecyclerView.ViewHolder month = months.getAdapter().createViewHolder(months, 0);
		months.getAdapter().bindViewHolder(month, months.getAdapter().getItemCount() - 1);
		// Today's day of the month is clicked; only a marked day has a click listener, so an
		// unmarked day would open nothing.
		clickDay(month.itemView, String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)));
		S_ChatHistoryMessageActivity day = Ui.follow(calendar, S_ChatHistoryMessageActivity.class);
		assertEquals(2, count((ListView) day.findViewById(R.id.list)));
	}

	@Test
	public void aMembersMessagesOnAFreshPhoneAreAnEmptyList() throws Exception {
		AppApiStore store = Ui.server().store();
		JSONObject me = store.addUser("13900000142", "secret", "新人小周", "INVESTOR");
		JSONObject mate = store.addUser("13900000143", "secret", "小吴", "INVESTOR");
		Ui.signIn(me);
		S_ChatHistoryListByUserActivity byMate = Ui.open(S_ChatHistoryListByUserActivity.class,
				new Intent().putExtra("groupId", store.nextId()).putExtra("senderId", mate.getLong("userId")));
		// A fresh phone stores no messages for that group, so the list has an adapter with no
		// rows: 0 rather than -1.
		assertEquals(0, count((ListView) byMate.findViewById(R.id.list)));
	}

	/** Clicks the marked (clickable) day of the month grid. */
	static void clickDay(View v, String day) {
		// Any TextView in the tree whose text equals the day and that has a click listener is
		// clicked.
		if (v instanceof TextView && v.hasOnClickListeners() && day.equals(((TextView) v).getText().toString())) {
			v.performClick();
		}
		// The walk goes depth-first into every ViewGroup's children; a view that is not a group
		// ends that branch.
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			clickDay(((android.view.ViewGroup) v).getChildAt(i), day);
		}
	}

	static List<S_ChatMsgPojo> phone(S_ChatActivity chat, long groupId) {
		try {
			// The group's local messages are read from the xUtils database by friendId, newest
			// first.
			List<S_ChatMsgPojo> l = S_DatabaseUtils.getInstance(chat).getDB()
					.findAll(Selector.from(S_ChatMsgPojo.class).where("friendId", "=", groupId).orderBy("timestamp", false));
			// A null result or any exception becomes an empty list, so the wait that calls this
			// keeps polling instead of failing.
			return l == null ? new java.util.ArrayList<S_ChatMsgPojo>() : l;
		} catch (Exception e) {
			return new java.util.ArrayList<S_ChatMsgPojo>();
		}
	}
}
