/*
 * Shows a group's members in a grid, loading them page by page from the server as the scroll view
 * moves. Each page appends maps to data, and indexPage, isOnReflash and isDataEnd decide whether
 * another request goes out. When the current user owns the group, tapping another member opens a
 * settings dialog, and its callback edits or removes that member's entry by position in data. Any
 * other tap opens the member's home page. A mask view stands behind the dialog while it is open.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterGroupPeople;
import com.fenlelin.android.constants.WebUrlsWu;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.GroupSettingUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.NoScrollGridView;
import com.fenlelin.android.view.ObservableScrollView;
import com.fenlelin.android.view.update.S_DialogGroupSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupOnLinePeopleActivity extends BaseActivity implements
		View.OnClickListener, WebUrlsWu.ScrollViewListener, AdapterView.OnItemClickListener {
	private NoScrollGridView gridView;
	private List<HashMap<String, String>> data;
	private AdapterGroupPeople adapter;
	private S_DialogGroupSetting dialog;
	private LoadingDialog loadingDialog;
	private long groupId, groupOwnerId, myUserId;
	private ObservableScrollView scrollview;
	private long groupOfLordId;
	private View viewMask;

	/**
	 * isOnReflash blocks overlapping requests, and isDataEnd stops paging once a short page
	 * arrives. indexPage starts at 1 and advances once per loaded page.
	 */
	private boolean isOnReflash = false, isDataEnd = false;
	private int indexPage = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_online_people);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object object) {
				getViews();
				init();
			}
		});
	}

	private void getViews() {
		myUserId = Configuration.getInstance(mContext).getUserId();
		// Both ids default to 0 when their extras are absent.
		groupId = getIntent().getLongExtra("targetId", 0);
		groupOwnerId = getIntent().getLongExtra("groupOwnerId", 0);
		gridView = (NoScrollGridView) findViewById(R.id.grid_view_people);
		this.findViewById(R.id.img_back).setOnClickListener(this);
		data = new ArrayList<HashMap<String, String>>();
		groupOfLordId = ContactsManager.getGroupOwnerIdByTargetId(groupId);

		scrollview = (ObservableScrollView) findViewById(R.id.scroll);
		scrollview.setScrollViewListener(this);
		dialog = (S_DialogGroupSetting) findViewById(R.id.dialog);
		// The dialog reports the row index as a string: result type 1 marks the member as a
		// manager, 2 clears the mark, and 3 drops the row.
		dialog.setCallBack(new ICallBack() {

			@Override
			public void result(Object objectInfo, int resultType) {
				if (resultType == 1) {
					int index = Integer.parseInt(objectInfo.toString());
					HashMap<String, String> map = data.get(index);
					map.remove("isManager");
					map.put("isManager", "1");
					adapter.notifyDataSetChanged();
				} else if (resultType == 2) {
					int index = Integer.parseInt(objectInfo.toString());
					HashMap<String, String> map = data.get(index);
					map.remove("isManager");
					map.put("isManager", "0");
					adapter.notifyDataSetChanged();
				} else if (resultType == 3) {
					int index = Integer.parseInt(objectInfo.toString());
					data.remove(index);
					adapter.notifyDataSetChanged();
				}
			}
		});
		dialog.setEnabled(true);

		viewMask = this.findViewById(R.id.view_mask);
		viewMask.setOnClickListener(this);
		// The mask is visible exactly while the dialog is shown, and tapping it dismisses the
		// dialog.
		dialog.setOnStatusListener(new S_DialogGroupSetting.onStatusListener() {

			@Override
			public void onShow() {
				viewMask.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDismiss() {
				viewMask.setVisibility(View.GONE);
			}
		});
	}

	private void init() {
		loadingDialog = LoadingDialog.getInstance();
		adapter = new AdapterGroupPeople(mContext, data);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		loadingDialog.showDialogLoading(true, mContext, null);
		refalshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.view_mask:
			if (dialog.isShow()) {
				dialog.dismiss();
			}
			break;
		}
	}

	/**
	 * The flag is cleared and the page advanced only after a page parses. A null response or a
	 * parse error leaves isOnReflash true, so later scrolls send no further requests.
	 */
	private void refalshData() {
		isOnReflash = true;
		GroupSettingUtil.getMobileGetGroupMemberPagination(groupId,
				groupOfLordId, indexPage, new ICallBack() {

					@Override
					public void result(Object object, int resultType) {
						if (object != null) {
							try {
								JSONObject jsob = new JSONObject(
										object.toString());
								JSONArray jsa = jsob.optJSONArray("items");
								for (int i = 0; i < jsa.length(); i++) {
									JSONObject obj = jsa.getJSONObject(i);
									HashMap<String, String> map = new HashMap<String, String>();
									String userId = obj.optString("userId");
									map.put("modeType", "0");
									map.put("userId", userId);
									map.put("userName",
											obj.optString("displayName"));
									map.put("userImg", obj.optString("avatar"));
									map.put("category",
											obj.optString("category"));
									map.put("isManager",
											obj.optString("isManager"));
									// isMaster is 1 only for the entry whose userId equals the
									// groupOwnerId extra.
									if (groupOwnerId == Long
											.parseLong(userId)) {
										map.put("isMaster", "1");
									} else {
										map.put("isMaster", "0");
									}
									data.add(map);
								}
								adapter.notifyDataSetChanged();
								indexPage++;
								isOnReflash = false;
								// a page shorter than 50 items is the last one
								if (jsa.length() < 50) {
									isDataEnd = true;
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						loadingDialog.showDialogLoading(false, mContext, null);

					}
				});
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Any scroll movement, not only reaching the bottom, requests the next page, as long as no
		// request is pending and the last page has not yet arrived.
		if (!isOnReflash && !isDataEnd) {
			refalshData();
			System.out.println("--------------------------------=-");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, String> map = data.get(position);
		// Only the owner gets the settings dialog, and never for their own entry; the position is
		// passed so the dialog's callback can find the row.
		if (myUserId == groupOwnerId) {
			if (groupOwnerId == Long.parseLong(map.get("userId"))) {
				S_JumpActivityUtil.showS_UserHomeActivityTool(
						Long.parseLong(map.get("userId")),
						map.get("userName"), mContext);
			} else {
				dialog.show(map, groupId, position);
			}
		} else {
			S_JumpActivityUtil.showS_UserHomeActivityTool(
					Long.parseLong(map.get("userId")), map.get("userName"),
					mContext);
		}
	}

}
