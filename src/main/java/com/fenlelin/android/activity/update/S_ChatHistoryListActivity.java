/*
 * Lists a group's saved chat records fetched from the server and, for the group owner and
 * managers, lets a row be swiped and deleted. onCreate reads the group id from the intent, binds
 * the shared data list to a SimpleAdapter and starts the list request. It then uses the owner id
 * and the stored manager JSON to decide whether to attach the swipe menu. Both network calls
 * follow one pattern: show a loading HUD, act on a SUCCESS reply only while the context is valid,
 * toast the server text otherwise, and dismiss the HUD.
 */
package com.fenlelin.android.activity.update;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.SimpleAdapter;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.SimpleHUD;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_HttpUtils.OnHttpResult;
import com.fenlelin.android.util.update.S_ModeTools;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_ChatHistoryListActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Only friendId is set, to the group id, and it is handed to the search screen.
	 */
	private S_ChatListPojo pojo = new S_ChatListPojo();

	private SwipeMenuListView list;
	/**
	 * Backing rows for the adapter, shared by the click handlers and both network callbacks; each
	 * map holds title, createdDate and recordId.
	 */
	private List<Map<String, String>> data;
	private SimpleAdapter adapter;
	/**
	 * Filled in onCreate from the contacts store, then used for the permission check and passed to
	 * the search screen.
	 */
	private long groupOwnerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_chat_history_list_make);

		// A missing extra yields 0, which is then used as the group id for every request and
		// lookup below.
		final long groupId = getIntent().getLongExtra("groupId", 0l);
		pojo.friendId = groupId;

		// Unless isShow is true, the search bar is hidden and never gets a click listener.
		boolean isShow = getIntent().getBooleanExtra("isShow", false);
		if (isShow) {
			findViewById(R.id.searchLayout).setOnClickListener(this);
		} else {
			findViewById(R.id.searchLayout).setVisibility(View.GONE);
		}
		findViewById(R.id.btn_back).setOnClickListener(this);
		list = (SwipeMenuListView) findViewById(R.id.list);
		data = new ArrayList<Map<String, String>>();
		adapter = new SimpleAdapter(mContext, data,
				R.layout.s_item_chat_history, new String[] { "title",
						"createdDate" },
				new int[] { R.id.title, R.id.time });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// recordId was stored as text from the reply, so it is parsed back here; parseInt
				// needs it to hold a decimal int.
				int recordId = Integer.parseInt(data.get(position).get(
						"recordId"));
				JumpActivityUtil.showInterviewAgainActivity(mContext, 0l, "", 1, 
						recordId, data.get(position).get("title"), groupId);
			}
		});

		// The reply arrives asynchronously, so the list starts empty and fills only when the
		// callback runs, possibly after the permission setup below.
		setMobileGenGroupChatRecords(mContext, groupId);

		groupOwnerId = ContactsManager.getGroupOwnerIdByTargetId(groupId);
		long userId = Configuration.getInstance(mContext).getUserId();
		String userIds = ConfigurationWu.getInstance(mContext)
				.getUserIdGroupManManger(groupId);
		boolean isManmager = isManmanger(userId, userIds);
		// Only the group owner or a listed manager gets the swipe menu; anyone else has no delete
		// item, so deletion cannot be triggered from this screen.
		if (isManmager || groupOwnerId == userId) {
			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
					deleteItem.setBackground(new ColorDrawable(Color
							.parseColor("#FF5534")));
					// Each delete item is 90 dp wide, converted to pixels for the current screen
					// density.
					deleteItem.setWidth(S_ModeTools.dp2px(mContext, 90));
					deleteItem.setIcon(R.drawable.ic_delete);
					menu.addMenuItem(deleteItem);
				}
			};
			list.setMenuCreator(creator);
			list.setOnMenuItemClickListener(new OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(int position, SwipeMenu menu,
						int index) {
					switch (index) {
					// Index 0 is the delete item, the only item the creator adds.
					case 0:
						int recordId = Integer.parseInt(data.get(position).get(
								"recordId"));
						delMobileGenGroupChatRecords(mContext, groupId,
								recordId, position);
						break;
					}
					return false;
				}
			});
		}
	}

	/**
	 * Parses userIds as a JSON array of objects and returns true at the first entry whose
	 * managerUserId equals userId; for example [{"managerUserId":5},{"managerUserId":9}] with
	 * userId 9 matches at the second entry. Null input or a parse error gives false.
	 */
	private static boolean isManmanger(long userId, String userIds) {
		System.out.println("userId=" + userId);
		System.out.println("userIds=" + userIds);
		boolean isManmager = false;
		if (userIds != null) {
			try {
				JSONArray jsa = new JSONArray(userIds);
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject jso = jsa.getJSONObject(i);
					// optLong gives 0 when the key is missing, so such an entry can match only a
					// userId of 0.
					long configUserId = jso.optLong("managerUserId");
					if (userId == configUserId) {
						isManmager = true;
						break;
					}
				}
			} catch (Exception e) {
			}
		}

		System.out.println("isManmager=" + isManmager);
		return (isManmager);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.searchLayout:
			S_JumpActivityUtil.showS_ChatSearchMainActivity(mContext,
					S_ChatSearchMainActivity.class, pojo.friendId,
					groupOwnerId);
			break;
		default:
			break;
		}
	}

	private void setMobileGenGroupChatRecords(final Context context,
			final long groupId) {

		try {
			String token = Configuration.getInstance(context).getUserToken();
			JSONObject obj = new JSONObject();
			obj.put("groupId", groupId);
			// Only the first page of up to 100 records is requested; no later pages are fetched.
			obj.put("pageNum", 1);
			obj.put("pageSize", 100);

			S_HttpUtils.httpGetInfo("MobileQueryGroupChatRecordList",
					obj.toString(), token, new OnHttpResult() {

						@Override
						public void httpOnStart() {
							SimpleHUD.showLoadingMessage(context,
									"Loading...", true);
						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void httpOnFailure(HttpException error,
								String msg) {
							SimpleHUD.dismiss();
						}

						@Override
						public void httpOnSuccess(
								ResponseInfo<String> responseInfo) {
							System.out.println("responseInfo.result-===="
									+ responseInfo.result);
							// The context check avoids touching views after the screen is gone,
							// but the HUD is still dismissed below either way.
							if (BaseActivity.isContextValid(context)
									&& responseInfo.result != null) {
								if (JsonUtil.getReturnType(responseInfo.result)
										.equals("SUCCESS")) {
									try {
										// On SUCCESS the return code holds a JSON object carrying
										// the records; on any other return type the same field is
										// shown as toast text instead.
										JSONObject object = new JSONObject(
												JsonUtil.getReturnCode(
														responseInfo.result));
										// A response without chatRecordList makes this null and
										// the loop is skipped.
										JSONArray chatRecordList = object
												.optJSONArray("chatRecordList");
										for (int i = 0; chatRecordList != null && i < chatRecordList
												.length(); i++) {
											JSONObject object2 = chatRecordList
													.optJSONObject(i);
											Map<String, String> map = new HashMap<String, String>();
											map.put("title",
													object2.optString("topic"));
											map.put("recordId", object2
													.optString("recordId"));
											map.put("createdDate", object2
													.optString("createdDate"));
											// Rows are appended, not replaced; this request runs
											// once from onCreate, so the list starts empty.
											data.add(map);
										}
										adapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									String result = JsonUtil
											.getReturnCode(responseInfo.result);
									S_ToastUtils.toast(result, (Activity)context);
								}
							}
							SimpleHUD.dismiss();
						}
					});

		} catch (Exception e) {
		}
	}

	/**
	 * Sends the delete request for one record and, only after a SUCCESS reply, removes the row at
	 * index, the list position captured when the swipe item was clicked.
	 */
	private void delMobileGenGroupChatRecords(final Context context,
			final long groupId, int recordId, final int index) {

		try {
			String token = Configuration.getInstance(context).getUserToken();
			JSONObject obj = new JSONObject();
			obj.put("groupId", groupId);
			obj.put("recordId", recordId);

			S_HttpUtils.httpGetInfo("MobileDelGroupChatRecords",
					obj.toString(), token, new OnHttpResult() {

						@Override
						public void httpOnStart() {
							SimpleHUD.showLoadingMessage(context,
									"Loading...", true);
						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void httpOnFailure(HttpException error,
								String msg) {
							SimpleHUD.dismiss();
						}

						@Override
						public void httpOnSuccess(
								ResponseInfo<String> responseInfo) {
							System.out.println("responseInfo.result-===="
									+ responseInfo.result);
							if (BaseActivity.isContextValid(context)
									&& responseInfo.result != null) {
								if (JsonUtil.getReturnType(responseInfo.result)
										.equals("SUCCESS")) {
									// A failed delete never reaches this line, so the row stays
									// visible; the adapter is notified right after so the list
									// redraws without it.
									data.remove(index);
									adapter.notifyDataSetChanged();
								} else {
									String result = JsonUtil
											.getReturnCode(responseInfo.result);
									S_ToastUtils.toast(result, (Activity)context);
								}
							}
							SimpleHUD.dismiss();
						}
					});

		} catch (Exception e) {
		}
	}
}
